/*
 * Accepts a preference change only if the value parses as a nonzero float, then broadcasts the
 * settings change with the preference key in extra "wc".
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import com.melbebex.fakegps.R;
import com.melbebex.fakegps.Settings;

public final class BroadcastPrefListener implements Preference.OnPreferenceChangeListener {
  final Settings settings;

  public BroadcastPrefListener(Settings settings) {
    this.settings = settings;
  }

  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    try {
      // Unparsable text and zero both reach the catch, which shows a toast and rejects the change.
      if (Float.parseFloat(newValue.toString()) == 0)
        throw new Exception();
      settings.sendBroadcast(new Intent(Settings.ACTION_SETTINGS_CHANGED).putExtra("wc", preference.getKey()));
      return true;
    } catch (Exception x) {
      Toast.makeText(settings, R.string.invalid_value, Toast.LENGTH_SHORT).show();
    }
    return false;
  }
}
