/*
 * Gets the first result's elevation, or clear() when the lookup fails.
 */
package unnamed;

/** Answer of an elevation lookup, on the main thread. */
public interface AltitudeListener {
  void setAltitude(double metres);

  void clear();
}
