/*
 * Saves the current version through Main, so a later launch finds it and skips the release notes,
 * as MainTest checks.
 */
package unnamed;

import android.content.DialogInterface;

import com.melbebex.fakegps.Main;

/** OK on the release notes: they are not shown again. */
public final class ReleaseNotesClickListener implements DialogInterface.OnClickListener {
  final Main main;

  public ReleaseNotesClickListener(Main main) {
    this.main = main;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Main.saveLastVersion(main);
  }
}
