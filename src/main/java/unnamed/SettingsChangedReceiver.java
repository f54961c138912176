/*
 * A receiver tied to one Main whose onReceive reads neither the context nor the intent, so a
 * delivered broadcast changes nothing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbebex.fakegps.Main;

/** Main's receiver of ACTION_SETTINGS_CHANGED; nothing in Main depends on those settings. */
public final class SettingsChangedReceiver extends BroadcastReceiver {
  final Main main;

  public SettingsChangedReceiver(Main main) {
    this.main = main;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
  }
}
