/*
 * Reacts to changes on the settings screen: it toggles dependent preferences, refuses hiding the
 * icon before API 17, and otherwise broadcasts the changed key in extra "wc".
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.preference.Preference;
import android.widget.Toast;

import com.melbebex.fakegps.R;
import com.melbebex.fakegps.Settings;

public final class SettingsChangeListener implements Preference.OnPreferenceChangeListener {
  final Settings settings;

  public SettingsChangeListener(Settings settings) {
    this.settings = settings;
  }

  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    String prefKey = preference.getKey();
    if (PrefKeys.RANDOM_OFFSET.equals(prefKey)) {
      // The offset preference is editable only while random offset is on.
      Settings.getOffsetPref(settings).setEnabled((Boolean) newValue);
    } else if (PrefKeys.AUTO_ALTITUDE.equals(prefKey)) {
      boolean autoAltitude = (Boolean) newValue;
      Settings.getAltitudePref(settings).setEnabled(!autoAltitude);
      // Turning automatic altitude off broadcasts NULL_KEY instead of the key, without setting a
      // package.
      if (!autoAltitude) {
        settings.sendBroadcast(new Intent(Settings.ACTION_SETTINGS_CHANGED).putExtra("wc",
                Settings.NULL_KEY));
        return true;
      }
    } else if (PrefKeys.SHOW_ICON.equals(prefKey) && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
      Toast.makeText(settings, R.string.err_hide_icon_not_supported, Toast.LENGTH_SHORT).show();
      return false;
    }
    // Addressed to one package, unlike the NULL_KEY broadcast above.
    settings.sendBroadcast(new Intent(Settings.ACTION_SETTINGS_CHANGED).setPackage("com.melbebex.fakegps").putExtra("wc", prefKey));
    return true;
  }
}
