/*
 * Dismisses the given dialog before starting the developer settings screen from Main, so the
 * dialog is gone when the user returns; starting from an activity needs no new-task flag.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.melbebex.fakegps.Main;

/** The mock-location dialog's button: opens the developer settings, where mock locations are allowed. */
public final class OpenSettingsClickListener implements View.OnClickListener {
  final Main main;
  final Dialog dialog;

  public OpenSettingsClickListener(Main main, Dialog dialog) {
    this.main = main;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    dialog.dismiss();
    main.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
  }
}
