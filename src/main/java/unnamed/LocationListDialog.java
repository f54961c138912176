/*
 * Reads the favourites or history table into parallel arrays, shows the names as a list and, on a
 * pick, moves the map to that row's latitude, longitude and zoom. show() must run before onClick,
 * which indexes the arrays filled by the latest show().
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;

import com.melbebex.fakegps.Main;
import com.melbebex.fakegps.R;

/** Lists the favourites, or the history newest first; picking one moves the map there. */
public final class LocationListDialog implements DialogInterface.OnClickListener {
  final Main main;
  final boolean favourites;
  private String[] names;
  private double[] lats;
  private double[] longs;
  private int[] zooms;

  public LocationListDialog(Main main, boolean favourites) {
    this.main = main;
    this.favourites = favourites;
  }

  public final void show() {
    // Favourites come in _id order, which is insertion order, and history in reverse, so the
    // newest history row is item 0.
    Cursor cursor = Main.getDbHelper(main).getReadableDatabase().query(favourites ? "favorites" : "history",
        new String[] { "name", "lat", "long", "zoom" }, null, null, null, null, favourites ? "_id" : "_id desc");
    int count = cursor.getCount();
    names = new String[count];
    lats = new double[count];
    longs = new double[count];
    zooms = new int[count];
    for (int i = 0; cursor.moveToNext(); i++) {
      names[i] = cursor.getString(0);
      lats[i] = cursor.getDouble(1);
      longs[i] = cursor.getDouble(2);
      zooms[i] = cursor.getInt(3);
    }
    // The cursor can close before the dialog opens because every value is already copied.
    cursor.close();
    new AlertDialog.Builder(main)
      .setTitle(favourites ? R.string.menu_favourite : R.string.menu_history)
      .setItems(names, this)
      .setNegativeButton(android.R.string.cancel, null)
      .show();
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // which is the item's list position, and item i came from cursor row i.
    main.moveTo(lats[which], longs[which], zooms[which]);
  }
}
