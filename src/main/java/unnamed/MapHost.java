/*
 * Restores the map from Main's own preferences, which hold the centre as microdegree integers:
 * PREF_LAT 48858400 becomes 48.8584. Without PREF_LAT the map stays where it opened, but
 * applySatelliteMode runs either way.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.melbebex.fakegps.Main;

/** Brings a new map to the centre, zoom and satellite mode that Main.onStop saved. */
public final class MapHost {
  final Main main;

  public MapHost(Main main) {
    this.main = main;
  }

  public final void onMapAvailable() {
    SharedPreferences prefs = main.getPreferences(Context.MODE_PRIVATE);
    if (prefs.contains("PREF_LAT"))
      main.moveTo(prefs.getInt("PREF_LAT", 0) / 1e6, prefs.getInt("PREF_LONG", 0) / 1e6, prefs.getInt("PREF_ZOOM", 0));
    main.applySatelliteMode();
  }
}
