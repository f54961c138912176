/*
 * Checks how MockLocationThread's setters treat small interval and jitter values, reading its
 * fields directly. It also checks that a refused test provider leaves the system's
 * allow-mock-location setting as it was before the run. The second test installs a LocationManager
 * shadow whose addTestProvider always throws SecurityException.
 */
package unnamed;

import android.location.LocationManager;
import android.provider.Settings;

import com.melbebex.App;
import com.melbebex.fakegps.ShadowTestLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;

/** The update interval and the jitter that the service's settings set, and the mock setting it borrows. */
@RunWith(RobolectricTestRunner.class)
public class MockLocationThreadTest {
  @Test
  public void intervalHasFloorAndJitterHasFloor() {
    MockLocationThread thread = new MockLocationThread();
    float initial = thread.jitter;
    // An interval below the 300 ms floor is raised: 10 gives 300, while 5000 is kept.
    thread.setInterval(10);
    assertEquals(300, thread.intervalMs);
    thread.setInterval(5000);
    assertEquals(5000, thread.intervalMs);

    // 0 leaves the jitter unchanged; other values are divided by 75000, so 1.5 gives 0.00002.
    thread.setJitter(0);
    assertEquals(initial, thread.jitter, 0);
    thread.setJitter(1.5f);
    assertEquals(1.5f / 75000, thread.jitter, 1e-9);
  }

  @Implements(LocationManager.class)
  public static class ShadowRefusingLocationManager extends ShadowTestLocationManager {
    @Implementation
    protected void addTestProvider(String provider, boolean requiresNetwork, boolean requiresSatellite,
        boolean requiresCell, boolean hasMonetaryCost, boolean supportsAltitude, boolean supportsSpeed,
        boolean supportsBearing, int powerRequirement, int accuracy) {
      throw new SecurityException("not allowed to mock");
    }
  }

  @Test
  @Config(shadows = ShadowRefusingLocationManager.class)
  public void refusedTestProviderGivesBackTheUsersMockSetting() {
    Settings.Secure.putInt(App.getContext().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0);
    // Tells the thread that the app wrote the setting; the flag is reset afterwards because this
    // static would otherwise carry into later tests.
    App.settingWritten = true;
    // run is called directly, so its failure handling is finished before the assert.
    new MockLocationThread().run();
    App.settingWritten = false;
    assertEquals(0, Settings.Secure.getInt(App.getContext().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, -1));
  }
}
