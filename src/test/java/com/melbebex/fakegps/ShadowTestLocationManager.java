/*
 * Makes LocationManager's test-provider calls act on Robolectric's shadow state: enabling a test
 * provider enables that provider, and a test location is delivered through simulateLocation.
 */
package com.melbebex.fakegps;

import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/** Host part: Robolectric's LocationManager ignores test providers; this one lets them take effect. */
@Implements(LocationManager.class)
public class ShadowTestLocationManager extends ShadowLocationManager {
  @Implementation
  protected void setTestProviderEnabled(String provider, boolean enabled) {
    setProviderEnabled(provider, enabled);
  }

  @Implementation
  protected void setTestProviderLocation(String provider, Location location) {
    // The provider argument is unused here.
    simulateLocation(location);
  }
}
