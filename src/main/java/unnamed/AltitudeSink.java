/*
 * Stores altitude updates in FakeGPSService's static altitude field, narrowed to float, and
 * handles clear by calling FakeGPSService.getNoValue.
 */
package unnamed;

import com.melbebex.fakegps.FakeGPSService;

public final class AltitudeSink implements AltitudeListener {
  final FakeGPSService service;

  public AltitudeSink(FakeGPSService service) {
    this.service = service;
  }

  @Override
  public final void setAltitude(double altitude) {
    FakeGPSService.altitude = (float) altitude;
  }

  @Override
  public final void clear() {
    FakeGPSService.getNoValue();
  }
}
