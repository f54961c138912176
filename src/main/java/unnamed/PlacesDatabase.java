/*
 * SQLite helper for the history and favorites tables. A trigger caps history length; it is built
 * from the stored size preference on create and upgrade and rebuilt by HistorySizeListener when
 * that setting changes. Favorites are exported to and imported from JSON arrays.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlacesDatabase extends SQLiteOpenHelper {
  private static final int VERSION = 6;

  private Context context;

  public PlacesDatabase(Context context) {
    super(context, "fakegps", null, VERSION);
    this.context = context;
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    // Both tables share one column layout, filled in by table name.
    String fmt = "create table %s(_id integer primary key autoincrement,name text,lat real,long real,zoom integer default 0);";
    db.execSQL(String.format(fmt, "history"));
    db.execSQL(String.format(fmt, "favorites"));

    applyHistoryLimit(db);
  }

  private void applyHistoryLimit(SQLiteDatabase db) {
    String stored = PreferenceManager.getDefaultSharedPreferences(context).getString(PrefKeys.HISTORY_SIZE, "15");
    // Falls back to 15 if the stored value is not an integer.
    int size = 15;
    try { size = Integer.valueOf(stored); } catch (Exception x) { }
    createHistoryTrigger(db, size);
  }

  public static void createHistoryTrigger(SQLiteDatabase db, int size) {
    // Dropped first because create-if-not-exists would otherwise keep an existing trigger with the
    // old limit.
    db.execSQL("drop trigger if exists history_trigger");
    // After each insert, the subquery takes the size newest _id values and rows below the lowest
    // of them are deleted: with size 15 and ids 1 to 16, row 1 goes.
    db.execSQL("create trigger if not exists history_trigger after insert on history " +
               "begin " +
               " delete from history where _id < (select min(_id) from (select _id from history order by _id desc limit " + size + ") group by _id); " +
               "end");
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // An upgrade only rebuilds the trigger; the table schema is left as it is.
    applyHistoryLimit(db);
  }

  public final JSONArray readFavorites() {
    JSONArray array = new JSONArray();
    Cursor cursor = null;
    try {
      cursor = getReadableDatabase().query("favorites", null, null, null, null, null, null);
      while (cursor.moveToNext()) {
        JSONObject place = new JSONObject();
        place.put("name", cursor.getString(cursor.getColumnIndex("name")));
        place.put("lat", cursor.getDouble(cursor.getColumnIndex("lat")));
        place.put("long", cursor.getDouble(cursor.getColumnIndex("long")));
        place.put("zoom", cursor.getInt(cursor.getColumnIndex("zoom")));
        array.put(place);
      }
    } catch (Exception x) {
      // return whatever has been read so far
    } finally {
      if (cursor != null)
        cursor.close();
    }
    return array;
  }

  public final void writeFavorites(String favorites) throws JSONException {
    JSONArray array = new JSONArray(favorites);
    // An empty array leaves the stored favorites untouched instead of clearing them.
    if (array.length() <= 0)
      return;

    SQLiteDatabase db = getWritableDatabase();
    db.beginTransaction();
    try {
      // The delete and the inserts share one transaction, so a malformed entry throws
      // JSONException and the previous favorites are kept.
      db.delete("favorites", null, null);
      // Only the first six entries are imported.
      for (int i = 0; i < array.length() && i < 6; i++) {
        JSONObject place = array.getJSONObject(i);
        ContentValues values = new ContentValues();
        values.put("name", place.getString("name"));
        values.put("lat", place.getDouble("lat"));
        values.put("long", place.getDouble("long"));
        values.put("zoom", place.getInt("zoom"));
        db.insert("favorites", null, values);
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
