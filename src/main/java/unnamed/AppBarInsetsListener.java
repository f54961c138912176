/*
 * Hands each insets callback to AppBarLayout.a with the held layout and returns its result,
 * ignoring the view argument.
 */
package unnamed;

import android.support.design.widget.AppBarLayout;
import android.view.View;

public final class AppBarInsetsListener implements qi {
  final AppBarLayout layout;

  public AppBarInsetsListener(AppBarLayout layout) {
    this.layout = layout;
  }

  @Override
  public final tg a(View v, tg ins) {
    return AppBarLayout.a(layout, ins);
  }
}
