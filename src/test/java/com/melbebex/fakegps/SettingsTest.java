/*
 * Drives the Settings screen under Robolectric. Accepted changes must reach FakeGPSService's
 * static fields and its foreground notification, bad text must be refused with a toast, and
 * dependent entries stay disabled until their checkbox allows them. The change helper imitates the
 * screen: it calls the listener, stores only accepted values, then drains the main looper.
 */
package com.melbebex.fakegps;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.PlacesDatabase;
import unnamed.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, its changes reaching the running service, refused values. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
  /**
   * Used only to open the places database outside any activity.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    // Repeated before each test because Robolectric resets preferences between tests, so the
    // geocoding URL must be stored again.
    TestHost.prepare();
  }

  /** A change as the screen makes it: the listener first, then the value is kept. */
  private static boolean change(Settings settings, String key, Object value) {
    Preference preference = settings.findPreference(key);
    boolean accepted = preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    // Only checkbox and text entries are handled; an accepted value for any other preference type
    // fails the cast.
    if (accepted && preference instanceof CheckBoxPreference)
      ((CheckBoxPreference) preference).setChecked((Boolean) value);
    else if (accepted)
      ((EditTextPreference) preference).setText((String) value);
    ShadowLooper.idleMainLooper();
    return accepted;
  }

  @Test
  public void changesReachRunningService() {
    Main main = TestHost.launch().get();
    // Settings is opened through Main's menu, so the menu item's intent is checked as well.
    shadowOf(main).clickMenuItem(R.id.menu_settings);
    Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(main).getNextStartedActivity()).setup().get();
    for (String key : new String[] { "map_provider", PrefKeys.SHOW_ICON, PrefKeys.START_ON_BOOT, PrefKeys.UPDATE_INTERVAL,
        PrefKeys.DUAL_PROVIDER, PrefKeys.RANDOM_OFFSET, PrefKeys.MAX_RANDOM_OFFSET, PrefKeys.AUTO_ALTITUDE, PrefKeys.ALTITUDE,
        PrefKeys.HISTORY_SIZE, PrefKeys.ACCURACY })
      assertNotNull(key, settings.findPreference(key));

    // The altitude arrives asynchronously, so changes wait until it reads 8848, for at most the 15
    // seconds of TestHost.await.
    ServiceController<FakeGPSService> controller = Robolectric.buildService(FakeGPSService.class,
        new Intent(FakeGPSService.ACTION_START).putExtra("lat", 27.9881).putExtra("long", 86.925)).create().startCommand(0, 1);
    FakeGPSService service = controller.get();
    TestHost.await("the looked-up altitude", () -> FakeGPSService.altitude == 8848);

    assertTrue(change(settings, PrefKeys.ACCURACY, "7"));
    assertEquals(7, FakeGPSService.accuracy, 0);
    assertTrue(change(settings, PrefKeys.DUAL_PROVIDER, false));
    assertFalse(FakeGPSService.dualProvider);
    // Switching automatic altitude off must replace the looked-up 8848 with 42 at once.
    assertTrue(change(settings, PrefKeys.AUTO_ALTITUDE, false));
    assertFalse(FakeGPSService.autoAltitude);
    assertEquals(42, FakeGPSService.altitude, 0);
    assertTrue(change(settings, PrefKeys.SHOW_ICON, false));
    assertEquals(Notification.PRIORITY_MIN, shadowOf(service).getLastForegroundNotification().priority);
    controller.destroy();
  }

  @Test
  public void badValuesRefusedAndEntriesEnabledByTheirCheckboxes() {
    Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
    // 0 and 201 are refused on either side of the accepted 2, and abc is refused because it cannot
    // be parsed.
    for (String bad : new String[] { "0", "201", "abc" }) {
      assertFalse(bad, change(settings, PrefKeys.HISTORY_SIZE, bad));
      assertEquals(settings.getString(R.string.invalid_value), ShadowToast.getTextOfLatestToast());
    }
    assertFalse(change(settings, PrefKeys.ACCURACY, "0"));

    assertTrue(change(settings, PrefKeys.HISTORY_SIZE, "2"));
    PlacesDatabase db = new PlacesDatabase(app);
    // Three rows inserted by raw SQL leave only two, so the history size set above is enforced
    // inside the database on insert.
    db.getWritableDatabase().execSQL("insert into history(name) values ('a'), ('b'), ('c')");
    assertEquals(2, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "history"));
    db.close();

    // Dependent entries start disabled: max random offset until random offset is checked, and
    // altitude until automatic altitude is turned off.
    Preference maxOffset = settings.findPreference(PrefKeys.MAX_RANDOM_OFFSET);
    assertFalse(maxOffset.isEnabled());
    change(settings, PrefKeys.RANDOM_OFFSET, true);
    assertTrue(maxOffset.isEnabled());
    Preference altitude = settings.findPreference(PrefKeys.ALTITUDE);
    assertFalse(altitude.isEnabled());
    change(settings, PrefKeys.AUTO_ALTITUDE, false);
    assertTrue(altitude.isEnabled());
  }
}
