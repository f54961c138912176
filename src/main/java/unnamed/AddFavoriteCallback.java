/*
 * On OK, writes one favourites row from the typed name, the centre fixed when this callback was
 * built and the zoom the map has at the moment of the click.
 */
package unnamed;

import android.content.ContentValues;

import com.melbebex.fakegps.Main;

/** The add-favourite dialog's OK: keeps the name with the centre and the map's zoom. */
public final class AddFavoriteCallback implements InputValidator {
  final Main main;
  final LatLngPoint center;

  public AddFavoriteCallback(Main main, LatLngPoint center) {
    this.main = main;
    this.center = center;
  }

  @Override
  public final boolean validate(String name) {
    ContentValues values = new ContentValues();
    values.put("name", name);
    values.put("lat", center.getLatitude());
    values.put("long", center.getLongitude());
    values.put("zoom", Main.getMapView(main).getZoom());
    Main.getDbHelper(main).getWritableDatabase().insert("favorites", null, values);
    // Always true, so any name, even an empty one, is stored and the dialog closes.
    return true;
  }
}
