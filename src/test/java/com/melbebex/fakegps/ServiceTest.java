/*
 * Robolectric tests of FakeGPSService as Main, the notification, other apps and the boot broadcast
 * drive it; each test reads the faked fixes back through LocationManager's last known locations
 * and the history table. Every service built by start is kept in services, so later commands reach
 * the same instance through withIntent, and tearDown destroys each one, ending its faking thread.
 * Fixes, history names and altitudes come from that thread and from lookups, so checks poll
 * through TestHost.await rather than assert once.
 */
package com.melbebex.fakegps;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import unnamed.GeoPoint;
import unnamed.PlacesDatabase;
import unnamed.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, stop, start and stop by intent, automatic altitude, restart on boot. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final List<ServiceController<FakeGPSService>> services = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    TestHost.prepare();
    // Numeric preferences are stored as strings, as ALTITUDE "120" is further down.
    TestHost.setPref(PrefKeys.UPDATE_INTERVAL, "300");
  }

  @After
  public void tearDown() {
    for (ServiceController<FakeGPSService> service : services)
      service.destroy();
  }

  private FakeGPSService start(Intent intent) {
    // create, then startCommand with start id 1; later commands to the same controller use ids 2,
    // 3 and 4, as the system would number them.
    ServiceController<FakeGPSService> controller = Robolectric.buildService(FakeGPSService.class, intent).create().startCommand(0, 1);
    services.add(controller);
    return controller.get();
  }

  /** An intent as another app sends it, joined to the service by the manifest. */
  private Intent external(String action) {
    Intent intent = new Intent(action).setPackage(app.getPackageName());
    // Resolves through the manifest's intent filters; an action the manifest does not declare
    // gives a null target, and the test fails here.
    ResolveInfo target = app.getPackageManager().resolveService(intent, 0);
    return intent.setClassName(app, target.serviceInfo.name);
  }

  private Location location(String provider) {
    // null until the service has set a location for that provider.
    return app.getSystemService(LocationManager.class).getLastKnownLocation(provider);
  }

  private void awaitFaked(String provider, double lat, double lon) {
    TestHost.await(provider + " at " + lat + ", " + lon, () -> location(provider) != null
        && Math.abs(location(provider).getLatitude() - lat) < 0.001 && Math.abs(location(provider).getLongitude() - lon) < 0.001);
  }

  private List<String> history() {
    List<String> names = new ArrayList<>();
    PlacesDatabase db = new PlacesDatabase(app);
    // Newest name first; a fresh PlacesDatabase per call, closed again, lets a poll run this
    // repeatedly.
    Cursor cursor = db.getReadableDatabase().query("history", new String[] { "name" }, null, null, null, null, "_id desc");
    while (cursor.moveToNext())
      names.add(cursor.getString(0));
    cursor.close();
    db.close();
    return names;
  }

  @Test
  public void startButtonFakesMapCentreAndStopButtonEndsIt() {
    Main main = TestHost.launch().get();
    main.moveTo(48.8584, 2.2945, 14);
    main.findViewById(R.id.buttonStart).performClick();
    // The start button finishes Main; the service intent it sent is then run by hand.
    assertTrue(main.isFinishing());

    FakeGPSService service = start(shadowOf(app).getNextStartedService());
    Notification notification = shadowOf(service).getLastForegroundNotification();
    assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("48.858"));
    awaitFaked("gps", 48.8584, 2.2945);
    awaitFaked("network", 48.8584, 2.2945);
    Location faked = location("gps");
    // The reported accuracy must lie between 1 and 6 metres.
    assertTrue(faked.getAccuracy() >= 1 && faked.getAccuracy() <= 6);

    // reduce keeps the last ACTION_STATUS broadcast, the service's most recent status.
    Intent status = shadowOf(app).getBroadcastIntents().stream().filter(i -> FakeGPSService.ACTION_STATUS.equals(i.getAction())).reduce((a, b) -> b).get();
    assertTrue(status.getBooleanExtra("ia", false));
    assertEquals(48.8584, ((GeoPoint) status.getSerializableExtra("ll")).getLatitude(), 1e-4);
    TestHost.await("the history entry", () -> !history().isEmpty());
    // Reverse geocoding of the started point names the single history row.
    assertEquals(List.of("Eiffel Tower, Paris"), history());

    Main again = TestHost.launch().get();
    again.findViewById(R.id.buttonStop).performClick();
    // Robolectric only records stopService, so the controller is destroyed by hand below to end
    // the faking thread.
    assertEquals(FakeGPSService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    services.remove(0).destroy();
    TestHost.await("the thread to end", () -> !service.isRunning());
  }

  @Test
  public void notificationPauseStopsFaking() {
    FakeGPSService service = start(external(FakeGPSService.ACTION_START).putExtra("lat", 41.8902).putExtra("long", 12.4922));
    awaitFaked("gps", 41.8902, 12.4922);
    Notification.Action pause = shadowOf(service).getLastForegroundNotification().actions[0];
    // The pause action's saved intent goes to the same service as start command 2, the way a tap
    // on the notification would deliver it.
    services.get(0).withIntent(shadowOf(pause.actionIntent).getSavedIntent()).startCommand(0, 2);
    TestHost.await("the thread to end", () -> !service.isRunning());
    assertTrue(shadowOf(service).isForegroundStopped());
  }

  @Test
  public void otherAppsStartWithDegreesMicrodegreesOrTextAndStop() {
    FakeGPSService service = start(external(FakeGPSService.ACTION_START).putExtra("lat", 40.6892).putExtra("long", -74.0445)
        .putExtra(FakeGPSService.EXTRA_SAVE_POSITION, true));
    awaitFaked("gps", 40.6892, -74.0445);
    // Integers are microdegrees: 35658600 / 1e6 = 35.6586.
    services.get(0).withIntent(external(FakeGPSService.ACTION_START).putExtra("lat", 35658600).putExtra("long", 139745400)
        .putExtra(FakeGPSService.EXTRA_SAVE_POSITION, true)).startCommand(0, 2);
    awaitFaked("gps", 35.6586, 139.7454);
    // Strings with a decimal comma are accepted: "12,5" becomes 12.5.
    services.get(0).withIntent(external(FakeGPSService.ACTION_START).putExtra("lat", "12,5").putExtra("long", "-3,25")).startCommand(0, 3);
    awaitFaked("gps", 12.5, -3.25);
    TestHost.await("the history entry", () -> !history().isEmpty());
    // Three starts, two of them with EXTRA_SAVE_POSITION, leave exactly one history row.
    assertEquals(1, history().size());

    services.get(0).withIntent(external(FakeGPSService.ACTION_STOP)).startCommand(0, 4);
    TestHost.await("the thread to end", () -> !service.isRunning());
  }

  @Test
  public void historyNamesUnknownPlaceWhenLookupFailsAndDualProviderOffFeedsGpsOnly() {
    // Port 1 on the loopback address makes every lookup fail, so the history name falls back to
    // "Unknown place".
    TestHost.setPref(PrefKeys.GEO_SERVICE_URL, "http://127.0.0.1:1/");
    TestHost.setPref(PrefKeys.DUAL_PROVIDER, false);
    start(external(FakeGPSService.ACTION_START).putExtra("lat", 52.5163).putExtra("long", 13.3777));
    awaitFaked("gps", 52.5163, 13.3777);
    // With dual provider off, the network provider never gets a fix.
    assertNull(location("network"));
    TestHost.await("the history entry", () -> !history().isEmpty());
    assertEquals(List.of("Unknown place"), history());
  }

  @Test
  public void altitudeComesFromLookupOrFromTheSetting() {
    start(external(FakeGPSService.ACTION_START).putExtra("lat", 27.9881).putExtra("long", 86.925));
    TestHost.await("the looked-up altitude", () -> location("gps") != null && location("gps").getAltitude() >= 8848);
    // The looked-up altitude must land between 8848 and 8853.
    assertTrue(location("gps").getAltitude() <= 8853);
    services.remove(0).destroy();

    TestHost.setPref(PrefKeys.AUTO_ALTITUDE, false);
    TestHost.setPref(PrefKeys.ALTITUDE, "120");
    start(external(FakeGPSService.ACTION_START).putExtra("lat", 10.0).putExtra("long", 10.0));
    awaitFaked("gps", 10.0, 10.0);
    // With the setting at "120", a delta of 2.5 around 122.5 accepts altitudes from 120 to 125.
    assertEquals(122.5, location("gps").getAltitude(), 2.5);
  }

  @Test
  public void bootRestartsAtNewestHistoryEntryOnlyWhenAsked() {
    TestHost.setPref(PrefKeys.START_ON_BOOT, true);
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    ShadowLooper.idleMainLooper();
    // With start on boot on but an empty history, the boot broadcast starts nothing.
    assertNull("empty history", shadowOf(app).getNextStartedService());

    PlacesDatabase db = new PlacesDatabase(app);
    db.getWritableDatabase().execSQL("insert into history(name, lat, long) values ('old', 1, 2), ('new', 55.7539, 37.6208)");
    db.close();
    TestHost.setPref(PrefKeys.START_ON_BOOT, false);
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    ShadowLooper.idleMainLooper();
    // The newest row is now 'new', but with the setting off nothing starts.
    assertNull("start on boot off", shadowOf(app).getNextStartedService());

    TestHost.setPref(PrefKeys.START_ON_BOOT, true);
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    ShadowLooper.idleMainLooper();
    Intent restart = shadowOf(app).getNextStartedService();
    assertEquals(FakeGPSService.ACTION_START, restart.getAction());
    FakeGPSService service = start(restart);
    awaitFaked("gps", 55.7539, 37.6208);
    assertTrue(service.isRunning());
    // A boot restart at 'new' adds no history row, so the two inserted rows are all there is.
    assertEquals(2, history().size());
  }
}
