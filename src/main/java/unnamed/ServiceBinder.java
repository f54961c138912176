/*
 * Binder carrying a FakeGPSService reference that local clients can read from the service field.
 */
package unnamed;

import android.os.Binder;

import com.melbebex.fakegps.FakeGPSService;

public final class ServiceBinder extends Binder {
  public final FakeGPSService service;

  public ServiceBinder(FakeGPSService service) {
    this.service = service;
  }
}
