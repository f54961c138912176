/*
 * Validates a new history size and, when it is accepted, rebuilds the database trigger that trims
 * the history table to that many rows.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.preference.Preference;
import android.widget.Toast;

import com.melbebex.fakegps.R;
import com.melbebex.fakegps.Settings;

public final class HistorySizeListener implements Preference.OnPreferenceChangeListener {
  final Settings settings;

  public HistorySizeListener(Settings settings) {
    this.settings = settings;
  }

  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    try {
      int size = Integer.valueOf(newValue.toString());
      // Zero, values above 200, unparsable text and database errors all reach the catch, which
      // shows a toast and rejects the change.
      if (size == 0 || size > 200)
        throw new Exception();
      SQLiteDatabase db = new PlacesDatabase(settings).getWritableDatabase();
      PlacesDatabase.createHistoryTrigger(db, size);
      db.close();
      return true;
    } catch (Exception x) {
      Toast.makeText(settings, R.string.invalid_value, Toast.LENGTH_SHORT).show();
    }
    return false;
  }
}
