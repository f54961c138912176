/*
 * Redeclares IGeoPoint's getters; AddFavoriteCallback and LocationUtils read only the degree
 * values.
 */
package unnamed;

import org.osmdroid.api.IGeoPoint;

/** A point in degrees and microdegrees; osmdroid's controller takes it as it is. */
public interface LatLngPoint extends IGeoPoint {
  double getLatitude();

  double getLongitude();

  int getLatitudeE6();

  int getLongitudeE6();
}
