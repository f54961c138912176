/*
 * Adds a history row when a location lookup ends, naming it after the first sample on success or
 * "Unknown place" on error.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public final class HistoryWriter implements LocationCallback {
  private final PlacesDatabase placesDatabase;
  /**
   * Both handlers store these coordinates, not the samples', so set them before the lookup
   * completes.
   */
  public double latitude;
  public double longitude;

  public HistoryWriter(PlacesDatabase placesDatabase) {
    this.placesDatabase = placesDatabase;
  }

  @Override
  public final void onLocation(LocationSample[] places) {
    ContentValues values = new ContentValues();
    values.put("name", places[0].name);
    values.put("lat", latitude);
    values.put("long", longitude);
    SQLiteDatabase db = null;
    try {
      // Insert failures are only printed; the database is closed either way.
      db = placesDatabase.getWritableDatabase();
      db.insert("history", "_id", values);
    } catch (Exception x) {
      x.printStackTrace();
    } finally {
      if (db != null)
        db.close();
    }
  }

  @Override
  public final void onError(Exception error) {
    ContentValues values = new ContentValues();
    values.put("name", "Unknown place");
    values.put("lat", latitude);
    values.put("long", longitude);
    SQLiteDatabase db = null;
    try {
      db = placesDatabase.getWritableDatabase();
      db.insert("history", "_id", values);
    } catch (Exception x) {
      x.printStackTrace();
    } finally {
      if (db != null)
        db.close();
    }
  }
}
