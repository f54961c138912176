/*
 * Passes the query unchanged to LocationUtils' forward geocoding; the answer comes later.
 */
package unnamed;

/** Looks a place up by its name or address. */
public final class AddressSearch {
  public static void search(String query, SearchResultCallback callback) {
    LocationUtils.search(query, callback);
  }
}
