package unnamed;

import com.melbebex.fakegps.FakeGPSService;

public final class AltitudeSink implements AltitudeListener {
  final FakeGPSService service;

  public AltitudeSink(FakeGPSService $) {
    service = $;
  }

  @Override
  public final void setAltitude(double $) {
    FakeGPSService.altitude = (float) $;
  }

  @Override
  public final void clear() {
    FakeGPSService.getNoValue();
  }
}
