/*
 * Background loop that feeds queued positions to two test location providers. pushLocation queues
 * points from any thread. Every intervalMs, run keeps the newest point per provider and
 * republishes it with a fresh time, noise and a small offset. readMockSetting and writeMockSetting
 * bracket the system calls, and an interrupt ends the loop and removes both providers.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;

import com.melbebex.App;
import com.melbebex.fakegps.FakeGPSService;
import com.melbebex.fakegps.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class MockLocationThread implements Runnable {
  private static final String DEFAULT_TAG = null;

  public Thread thread;

  public static final String PROVIDER_PRIMARY = PrefKeys.PROVIDER_PRIMARY;
  public static final String PROVIDER_SECONDARY = PrefKeys.PROVIDER_SECONDARY;

  public static int instanceCount = 0;

  /**
   * Bound to the constructing thread's looper, so the object must be built on a thread that has
   * one; toasts posted here run there.
   */
  private Handler handler = new Handler();
  private Random random = new Random(System.currentTimeMillis() + Thread.currentThread().getId());
  private Queue<Location> pendingLocations = new ConcurrentLinkedQueue<>();
  private List<String> providers;

  protected int intervalMs = 3000;
  protected int minIntervalMs = 300;
  protected int limit = 355;
  /**
   * Offset scale in degrees; the default equals 0.2 / 75000, the smallest value setJitter can
   * produce.
   */
  protected float jitter = 2.6666667e-06F;
  Context context = App.getContext();

  private LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

  private boolean setupTestProviders() {
    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    int mockSetting = readMockSetting();

    try {
      try {
        locationManager.addTestProvider(
                PROVIDER_PRIMARY, false, true,
                false, false, true, false, false,
                Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
      } catch (IllegalArgumentException ignored) {
        // delete the existing provider and try again.
        locationManager.removeTestProvider(PROVIDER_PRIMARY);
        locationManager.addTestProvider(
                PROVIDER_PRIMARY, false, true,
                false, false, true, false, false,
                Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
      }

      try {
        locationManager.addTestProvider(
                PROVIDER_SECONDARY, true, false,
                true, false, false, false, false,
                Criteria.POWER_LOW, Criteria.ACCURACY_COARSE);
      } catch (IllegalArgumentException ignored) {
      }
    } catch (SecurityException e) {
      writeMockSetting(mockSetting);
      return false;
    }

    locationManager.setTestProviderEnabled(PROVIDER_PRIMARY, true);
    locationManager.setTestProviderEnabled(PROVIDER_SECONDARY, true);

    writeMockSetting(mockSetting);
    return true;
  }

  public final void setInterval(int intervalMs) {
    // Values below minIntervalMs are raised to it, so 100 becomes 300.
    this.intervalMs = Math.max(intervalMs, minIntervalMs);
  }

  public final void setJitter(float factor) {
    // Factors below 0.2 are raised to 0.2, then divided by 75000 to give degrees: 1.5 gives
    // 0.00002.
    jitter = Math.max(factor, .2f) / 75000;
  }

  @Override
  public final void run() {
    if (!setupTestProviders())
      return;

    // Kept across iterations, so each provider keeps republishing its last point until a newer one
    // is queued.
    Map<String, Location> latestLocations = new HashMap<>();

    while (!Thread.currentThread().isInterrupted()) {
      // Keep the latest pending location of each provider
      Location location;
      while (!pendingLocations.isEmpty()) {
        location = pendingLocations.poll();
        latestLocations.put(location.getProvider(), location);
      }

      // Mock locations stay allowed while this batch is published, and the prior value is written
      // back after the loop over providers.
      int mockSetting = readMockSetting();
      for (Map.Entry<String, Location> entry : latestLocations.entrySet()) {
        String providerName = entry.getKey();
        location = entry.getValue();

        location.setTime(System.currentTimeMillis() - random.nextInt(200));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
          // From API 17, setTestProviderLocation rejects a location without elapsed realtime.
          location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        }

        location.setSpeed(random.nextFloat() * 0.7f); // m/s, up to ~2.5 km/h
        // Accuracy and altitude take the service's current static values plus 0 to 5 units of
        // noise.
        location.setAccuracy(FakeGPSService.accuracy + random.nextFloat() * 5);
        location.setAltitude(FakeGPSService.altitude + (random.nextFloat() * 5));

        // x is uniform in [-1, 1) and d is ±sqrt(1 - x²), so the offset has length jitter in
        // degrees: x = 0.6 gives d = ±0.8.
        double x = 1 - 2 * random.nextDouble();
        double d = Math.sqrt(1 - x * x) * (random.nextBoolean() ? 1 : -1);

        double longitude = location.getLongitude();
        location.setLongitude(longitude + x * jitter);
        double latitude = location.getLatitude();
        location.setLatitude(latitude + d * jitter);

        if (Thread.currentThread().isInterrupted())
          break;

        try {
          locationManager.setTestProviderLocation(providerName, location);
        } catch (SecurityException e) {
          String txt = context.getString(R.string.enable_mock_back);
          handler.post(new ToastRunnable(this, txt));
          context.startService(new Intent(context, FakeGPSService.class).setAction(FakeGPSService.ACTION_STOP));
          break;
        } catch (IllegalArgumentException iae) {
          // The error is reported and both providers are registered again; if that fails, the
          // batch ends.
          AppConfig.reportError(iae);
          if (!setupTestProviders())
            break;
        }
      }
      writeMockSetting(mockSetting);

      try {
        // InterruptedException clears the interrupt flag, so the loop must break here instead of
        // relying on the while condition.
        Thread.sleep(intervalMs);
      } catch (InterruptedException e) {
        break;
      }
    }

    try {
      stop();

      int mockSetting = readMockSetting();
      locationManager.removeTestProvider(PROVIDER_PRIMARY);
      locationManager.removeTestProvider(PROVIDER_SECONDARY);
      writeMockSetting(mockSetting);
    } catch (Exception ignored) { }
  }

  /**
   * Callable from other threads because the queue is concurrent; the point is published on the
   * next loop pass.
   */
  public final void pushLocation(String provider, LatLngPoint point) {
    Location location = new Location(provider);
    location.setLongitude(point.getLongitude());
    location.setLatitude(point.getLatitude());
    if (providers.contains(provider)) // only providers known to the system
      pendingLocations.add(location);
  }

  public final void stop() {
    if (isRunning())
      thread.interrupt();
  }

  public final boolean isRunning() {
    return thread != null && thread.isAlive();
  }

  private int readMockSetting() {
    // Returns 1 when settingWritten is off or the read fails; otherwise it also forces the setting
    // to 1 until writeMockSetting restores the returned value.
    int mockSetting = 1;
    if (App.settingWritten) {
      try {
        mockSetting = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 1);
      } catch (Exception e) { }
    }
    return mockSetting;
  }

  private void writeMockSetting(int value) {
    if (App.settingWritten) {
      try {
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, value);
      } catch (Exception e) { }
    }
  }

  {
    // Runs after the field initializers above, so locationManager is already set; pushLocation
    // checks names against this list.
    providers = locationManager.getAllProviders();
  }
}
