// Stand-in for Google's map renderer (not served here): the map. It keeps the camera and the map
// type it is given and draws nothing.
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public final class aza {
  /** The camera position: target b, zoom c. */
  public static final class Camera {
    public final LatLng b;
    public final float c;

    Camera(LatLng target, float zoom) {
      b = target;
      c = zoom;
    }
  }

  /** The map's delegate: a(int) sets the map type (1 normal, 2 satellite). */
  public static final class Delegate {
    public int type = 1;

    public void a(int type) throws RemoteException {
      this.type = type;
    }
  }

  public final Delegate a = new Delegate();
  private Camera camera = new Camera(new LatLng(0, 0), 2);

  public Camera a() {
    return camera;
  }

  public void a(ayz update) {
    camera = new Camera(update.target != null ? update.target : camera.b, update.target != null ? camera.c : update.zoom);
  }
}
