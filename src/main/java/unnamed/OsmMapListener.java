/*
 * Called once per OsmMapFragment.onCreateView, before the view is returned.
 */
package unnamed;

public interface OsmMapListener {
  void onMapReady(OsmMapView mapView);
}
