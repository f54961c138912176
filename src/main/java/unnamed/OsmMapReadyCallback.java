/*
 * Stores the ready OSM view in the provider, which enables its calls, then notifies the host if
 * one is set.
 */
package unnamed;

final class OsmMapReadyCallback implements OsmMapListener {
  final OsmMapProvider provider;

  OsmMapReadyCallback(OsmMapProvider provider) {
    this.provider = provider;
  }

  @Override
  public final void onMapReady(OsmMapView mapView) {
    provider.mapView = mapView;

    if (provider.host != null)
      provider.host.onMapAvailable();
  }
}
