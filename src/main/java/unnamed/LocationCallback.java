/*
 * onLocation gets every result in the service's order; failures reach onError.
 */
package unnamed;

/** Answer of a geocoding lookup, on the main thread: at least one place, or the failure. */
public interface LocationCallback {
  void onLocation(LocationSample[] places);

  void onError(Exception error);
}
