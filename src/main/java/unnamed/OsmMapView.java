/*
 * An osmdroid map view whose getMapCenter returns a new GeoPoint of this package, copied from the
 * base centre's degree values on every call.
 */
package unnamed;

import android.content.Context;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;

/** osmdroid's map view, whose centre is a GeoPoint. */
public final class OsmMapView extends MapView {
  public OsmMapView(Context context) {
    super(context, 256);
  }

  @Override
  public GeoPoint getMapCenter() {
    IGeoPoint center = super.getMapCenter();
    return new GeoPoint(center.getLatitude(), center.getLongitude());
  }
}
