package unnamed;

import android.util.SparseIntArray;

/** Map types of the app to OpenStreetMap's tile sources; none is mapped yet. */
final class OsmTypeMap extends SparseIntArray {
}
