/*
 * Google Maps backend for MapProvider. createFragment builds the map fragment from MapOptions and
 * registers a GoogleMapReadyCallback, which later fills the map field. Until then every setter is
 * skipped and the getters return the origin and zoom 0, so callers should wait for the host's
 * onMapAvailable before driving the map.
 */
package unnamed;

import android.app.Fragment;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMapProvider extends MapProvider {
  aza map;

  public GoogleMapProvider(MapHost host) {
    super(host);
  }

  @Override
  public final Fragment createFragment(MapOptions options) {
    // A null options object leaves compass, zoom controls and my-location all off, the MapOptions
    // defaults.
    if (options == null)
      options = new MapOptions();

    GoogleMapOptions gOptions = new GoogleMapOptions();
    gOptions.a(options.compass);
    gOptions.c(options.zoomControls);
    gOptions.b(options.myLocation);

    azb mapFragment = azb.a(gOptions);
    GoogleMapReadyCallback callback = new GoogleMapReadyCallback(this);
    // The callback registration below must run on the main thread; on any other thread this throws
    // before the callback is registered.
    if (Looper.myLooper() != Looper.getMainLooper())
      throw new IllegalStateException("getMapAsync must be called on the main thread.");

    // deliver the map now if it exists, otherwise queue the callback
    aze delegate = mapFragment.a;
    if (delegate.a != null)
      ((azc) delegate.a).a(callback);
    else
      delegate.e.add(callback);

    return mapFragment;
  }

  @Override
  public final void setZoom(int zoom) {
    if (map != null)
      map.a(ayz.a(zoom));
  }

  @Override
  public final void setCenter(LatLngPoint center) {
    if (map != null) {
      GeoPoint gPoint = GeoPoint.from(center);
      map.a(ayz.a(new LatLng(gPoint.latitude, gPoint.longitude)));
    }
  }

  @Override
  public final LatLngPoint getCenter() {
    return map != null ? GeoPoint.from(map.a().b) : GeoPoint.ORIGIN;
  }

  @Override
  public final int getZoom() {
    return map != null ? (int) map.a().c : 0;
  }

  @Override
  public final void setMapType(int type) {
    // Only codes whose high byte is 0 are passed on; OSM codes are ignored.
    if (map != null && MapTypes.isGoogleType(type)) {
      try {
        map.a.a(type);
      } catch (RemoteException e) {
        throw new bdy(e);
      }
    }
  }
}
