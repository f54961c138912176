/*
 * Immutable latitude and longitude pair in degrees, built from a Google LatLng, any LatLngPoint or
 * microdegree integers, and convertible back to microdegrees.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public final class GeoPoint implements LatLngPoint, Serializable {
  public static final GeoPoint ORIGIN = new GeoPoint(0, 0);

  final double latitude;
  final double longitude;

  public static GeoPoint from(LatLng googlePoint) {
    return new GeoPoint(googlePoint.latitude, googlePoint.longitude);
  }

  public static GeoPoint from(LatLngPoint geoPoint) {
    return new GeoPoint(geoPoint.getLatitude(), geoPoint.getLongitude());
  }

  @Override
  public double getLatitude() {
    return latitude;
  }

  @Override
  public double getLongitude() {
    return longitude;
  }

  @Override
  public int getLatitudeE6() {
    // Microdegrees come from multiplying and truncating toward zero: 48.1234567 gives 48123456,
    // and -0.0000009 gives 0.
    return (int) (latitude * 1E6);
  }

  @Override
  public int getLongitudeE6() {
    return (int) (longitude * 1E6);
  }

  public GeoPoint(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  /**
   * Inverse of the E6 getters: 48123456 becomes 48.123456 degrees.
   */
  public GeoPoint(int latitudeE6, int longitudeE6) {
    this(latitudeE6 / 1E6, longitudeE6 / 1E6);
  }

  @Override
  public final String toString() {
    return String.format("[Lat: %.6f, Long: %.6f]", latitude, longitude);
  }
}
