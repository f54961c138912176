/*
 * Launches Main with storage mounted and prints what its first screen shows: the application
 * class, the map view and its container's first child, the start and stop buttons with their
 * enabled state, the satellite button's visibility and the text of each dialog still open. It
 * asserts nothing, and it does not call TestHost.prepare, so it stores no geocoding URL.
 */
package com.melbebex.fakegps;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start example (README): Android's part is Robolectric's. App is created from the manifest, the
 * storage is mounted, Main starts from the launcher intent, and what the screen shows is printed.
 * Not run by the test command: mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
  @Test
  public void start() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Main main = TestHost.launch().get();

    System.out.println("application: " + main.getApplication().getClass().getName());
    System.out.println("screen: " + main.getClass().getSimpleName() + ", map: "
        + Main.getMapView(main).getClass().getSimpleName() + " in "
        + ((ViewGroup) main.findViewById(R.id.map_container)).getChildAt(0).getClass().getSimpleName());
    for (int id : new int[] { R.id.buttonStart, R.id.buttonStop }) {
      Button button = main.findViewById(id);
      System.out.println("button: " + button.getText() + (button.isEnabled() ? " (enabled)" : " (disabled)"));
    }
    System.out.println("satellite button: " + (main.findViewById(R.id.satellite).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
    // getShownDialogs keeps dialogs shown earlier in the test, so those dismissed since then are
    // filtered out.
    for (Dialog dialog : ShadowDialog.getShownDialogs())
      if (dialog.isShowing())
        System.out.println("dialog: " + text(dialog.getWindow().getDecorView()));
  }

  /**
   * Collects non-empty TextView texts depth-first, each followed by " | ". For example, a title Hi
   * and a button OK give "Hi | OK | ". Other leaf views add nothing.
   */
  private static String text(View view) {
    if (view instanceof TextView)
      return ((TextView) view).getText().toString().isEmpty() ? "" : ((TextView) view).getText() + " | ";
    StringBuilder all = new StringBuilder();
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        all.append(text(((ViewGroup) view).getChildAt(i)));
    return all.toString();
  }
}
