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
    if (PrefKeys.KEY_OFFSET.equals(prefKey)) {
      Settings.getOffsetPref(settings).setEnabled((Boolean) newValue);
    } else if (PrefKeys.KEY_SYSTEM_UPDATES.equals(prefKey)) {
      boolean sysUpdates = (Boolean) newValue;
      Settings.getAltitudePref(settings).setEnabled(!sysUpdates);
      if (!sysUpdates) {
        settings.sendBroadcast(new Intent(Settings.ACTION_SETTINGS_CHANGED).putExtra("wc",
                PrefKeys.KEY_SAVE_POSITION));
        return true;
      }
    } else if (PrefKeys.KEY_SHOW_ICON.equals(prefKey) && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
      Toast.makeText(settings, R.string.err_hide_icon_not_supported, Toast.LENGTH_SHORT).show();
      return false;
    }
    settings.sendBroadcast(new Intent(Settings.ACTION_SETTINGS_CHANGED).setPackage("com.melbebex.fakegps").putExtra("wc", prefKey));
    return true;
  }
}
