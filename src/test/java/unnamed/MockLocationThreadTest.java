package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The update interval and the jitter that the service's settings set. */
@RunWith(RobolectricTestRunner.class)
public class MockLocationThreadTest {
  @Test
  public void intervalHasFloorAndJitterHasFloor() {
    MockLocationThread thread = new MockLocationThread();
    float initial = thread.jitter;
    thread.setInterval(10);
    assertEquals(300, thread.intervalMs);
    thread.setInterval(5000);
    assertEquals(5000, thread.intervalMs);

    thread.setJitter(0);
    assertEquals(initial, thread.jitter, 0);
    thread.setJitter(1.5f);
    assertEquals(1.5f / 75000, thread.jitter, 1e-9);
  }
}
