/*
 * Classifies map type codes by their high byte and translates them through per-family lookup
 * tables.
 */
package unnamed;

import android.util.SparseIntArray;

public final class MapTypes {
  private static final SparseIntArray GOOGLE_TYPES = new GoogleTypeMap();
  private static final SparseIntArray OSM_TYPES = new OsmTypeMap();

  // the high byte tells the map family: 0 for Google, 1 for OSM
  public static final boolean isGoogleType(int type) {
    return (type >> 8) == 0;
  }

  public static final boolean isOsmType(int type) {
    return (type >> 8) == 1;
  }

  public static final int toGoogleType(int type) {
    // SparseIntArray.get returns 0 for a code missing from the table.
    return GOOGLE_TYPES.get(type);
  }

  public static final int toOsmType(int type) {
    return OSM_TYPES.get(type);
  }
}
