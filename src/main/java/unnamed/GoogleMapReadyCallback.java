/*
 * Stores the ready map in the provider, which enables its calls, then notifies the host if one is
 * set.
 */
package unnamed;

final class GoogleMapReadyCallback implements azg {
  final GoogleMapProvider provider;

  GoogleMapReadyCallback(GoogleMapProvider provider) {
    this.provider = provider;
  }

  @Override
  public final void a(aza googleMap) {
    provider.map = googleMap;

    if (provider.host != null)
      provider.host.onMapAvailable();
  }
}
