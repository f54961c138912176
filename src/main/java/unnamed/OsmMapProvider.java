/*
 * OSM backend for MapProvider, working through an OsmMapView that arrives from its fragment via
 * OsmMapReadyCallback. Before the view arrives, setters do nothing and getters return the origin
 * and zoom 0. Options go to the fragment unchanged, so a null value is not replaced here as the
 * Google backend does.
 */
package unnamed;

import android.app.Fragment;

public final class OsmMapProvider extends MapProvider {
  OsmMapView mapView;

  public OsmMapProvider(MapHost host) {
    super(host);
  }

  @Override
  public final Fragment createFragment(MapOptions options) {
    OsmMapFragment mapFragment = OsmMapFragment.newInstance(options);
    OsmMapListener listener = new OsmMapReadyCallback(this);
    // deliver the map now if it exists, otherwise keep the listener for later
    if (mapFragment.mapView != null)
      listener.onMapReady(mapFragment.mapView);
    else
      mapFragment.listener = listener;
    return mapFragment;
  }

  @Override
  public final void setZoom(int zoom) {
    if (mapView != null)
      mapView.getController().setZoom(zoom);
  }

  @Override
  public final void setCenter(LatLngPoint center) {
    if (mapView != null)
      mapView.getController().setCenter(center);
  }

  @Override
  public final LatLngPoint getCenter() {
    return mapView != null ? GeoPoint.from(mapView.getMapCenter()) : GeoPoint.ORIGIN;
  }

  @Override
  public final int getZoom() {
    return mapView != null ? mapView.getZoomLevel() : 0;
  }

  @Override
  public final void setMapType(int type) {
    // not supported for this map
  }
}
