// Stand-in for Google's map renderer (not served here): camera updates, a new zoom or a new target.
package unnamed;

import com.google.android.gms.maps.model.LatLng;

public final class ayz {
  final LatLng target;
  final float zoom;

  private ayz(LatLng target, float zoom) {
    this.target = target;
    this.zoom = zoom;
  }

  public static ayz a(float zoom) {
    return new ayz(null, zoom);
  }

  public static ayz a(LatLng target) {
    return new ayz(target, 0);
  }
}
