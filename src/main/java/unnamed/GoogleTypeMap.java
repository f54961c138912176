package unnamed;

import android.util.SparseIntArray;

/** Map types of the app to Google's map types; none is mapped yet. */
final class GoogleTypeMap extends SparseIntArray {
}
