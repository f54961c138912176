/*
 * One parsed result: the service's formatted address with its latitude and longitude in degrees;
 * the fields never change after construction.
 */
package unnamed;

/** A place found by the geocoding service. */
public final class LocationSample {
  public final String name;
  public final double latitude;
  public final double longitude;

  public LocationSample(String name, double latitude, double longitude) {
    this.name = name;
    this.latitude = latitude;
    this.longitude = longitude;
  }
}
