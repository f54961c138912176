// Stand-in for Google's map renderer (not served here): the options of a new map.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
  public boolean compass;
  public boolean myLocation;
  public boolean zoomControls;

  public GoogleMapOptions a(boolean compass) {
    this.compass = compass;
    return this;
  }

  public GoogleMapOptions b(boolean myLocation) {
    this.myLocation = myLocation;
    return this;
  }

  public GoogleMapOptions c(boolean zoomControls) {
    this.zoomControls = zoomControls;
    return this;
  }
}
