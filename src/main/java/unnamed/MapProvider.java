/*
 * Common interface over map backends; the host passed in is kept so subclasses can notify it once
 * their map becomes available.
 */
package unnamed;

import android.app.Fragment;

public abstract class MapProvider {
  public MapProvider(MapHost host) {
    this.host = host;
  }

  protected MapHost host;

  public abstract Fragment createFragment(MapOptions options);

  public abstract void setZoom(int zoom);

  public abstract void setCenter(LatLngPoint center);

  public abstract LatLngPoint getCenter();

  public abstract int getZoom();

  public abstract void setMapType(int type);
}
