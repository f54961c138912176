/*
 * Robolectric tests that launch Main through TestHost and check what the user sees: the default
 * OpenStreetMap map and one-time release notes, the mock-location and storage dialogs and their
 * buttons, the FAQ link, the restored centre and zoom, and the map provider and satellite setting.
 * Each test starts from TestHost.prepare, and dialogs are found through Robolectric's record of
 * the latest dialog, so the order of clicks and launches matters.
 */
package com.melbebex.fakegps;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.GoogleMapProvider;
import unnamed.OsmMapProvider;
import unnamed.OsmMapView;
import unnamed.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the satellite toggle, the map coming back, the FAQ and the map provider choice. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
  @Before
  public void setUp() throws Exception {
    TestHost.prepare();
  }

  /**
   * Registers a package with the Google Play services name in Robolectric's package manager, so
   * the later launch with the Google provider finds it installed.
   */
  private static void installPlayServices() {
    PackageInfo gms = new PackageInfo();
    gms.packageName = "com.google.android.gms";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
  }

  @Test
  public void startOpensMapWithReleaseNotesOnce() {
    Main main = TestHost.launch().get();
    assertTrue(Main.getMapView(main) instanceof OsmMapProvider);
    assertTrue(((ViewGroup) main.findViewById(R.id.map_container)).getChildAt(0) instanceof OsmMapView);
    assertTrue(main.findViewById(R.id.buttonStart).isEnabled());
    AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(main.getString(R.string.release_notes_msg), shadowOf(notes).getMessage().toString());
    notes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Runs the tasks the click posted to the main looper, so the version is saved before the
    // second launch.
    ShadowLooper.idleMainLooper();

    // Forgets the first launch's dialog, so the null check below only sees dialogs that the second
    // launch opens.
    ShadowAlertDialog.reset();
    TestHost.launch();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void mockLocationsDeniedShowsDialogThatOpensDeveloperSettings() {
    // Marks the mock-location app op as errored for this app's uid and package, the state in which
    // mock locations are not allowed.
    shadowOf((AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class))
        .setMode(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), "com.melbebex.fakegps", AppOpsManager.MODE_ERRORED);
    Main main = TestHost.launch().get();
    assertFalse(main.findViewById(R.id.buttonStart).isEnabled());
    assertFalse(main.findViewById(R.id.buttonStop).isEnabled());
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals(main.getString(R.string.err_mock_loc_title), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    // This follows OpenSettingsClickListener's path: the dialog closes and the developer settings
    // activity is the next one started.
    dialog.findViewById(R.id.button).performClick();
    assertFalse(dialog.isShowing());
    assertEquals(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
  }

  @Test
  public void storageNotMountedAlertClosesMain() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    Main main = TestHost.launch().get();
    AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(main.getString(R.string.err_media_not_mounted), shadowOf(alert).getMessage().toString());
    alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The button click is delivered through the main looper, hence the idle before checking
    // isFinishing.
    ShadowLooper.idleMainLooper();
    assertTrue(main.isFinishing());
  }

  @Test
  public void faqOpensWebPage() {
    Main main = TestHost.launch().get();
    shadowOf(main).clickMenuItem(R.id.menu_faq);
    Intent web = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, web.getAction());
    // Only the scheme is checked, and it must be plain http.
    assertEquals("http", web.getData().getScheme());
  }

  @Test
  public void mapComesBackWhereItWas() {
    ActivityController<Main> first = TestHost.launch();
    first.get().moveTo(48.8584, 2.2945, 12);
    // Pause, stop and destroy run the stop-time saving that the next launch's MapHost reads.
    first.pause().stop().destroy();

    Main main = TestHost.launch().get();
    TestHost.assertCenter(main, 48.8584, 2.2945);
    assertEquals(12, Main.getMapView(main).getZoom());
  }

  @Test
  public void providerSettingPicksMapAndSatelliteToggles() {
    installPlayServices();
    TestHost.setPref("map_provider", "osm");
    ActivityController<Main> controller = TestHost.launch();
    Main main = controller.get();
    assertTrue(Main.getMapView(main) instanceof OsmMapProvider);
    assertFalse(main.findViewById(R.id.satellite).isShown());

    TestHost.setPref("map_provider", "gmap");
    // The restart cycle makes the same activity read the changed provider without a new launch.
    controller.pause().stop().restart().start().resume();
    // The Google map fragment appears asynchronously, so the test polls for it instead of
    // asserting at once.
    TestHost.await("the Google map", () -> main.getFragmentManager().findFragmentById(R.id.map_container) instanceof unnamed.azb);
    assertTrue(Main.getMapView(main) instanceof GoogleMapProvider);
    ImageView satellite = main.findViewById(R.id.satellite);
    assertTrue(satellite.isShown());

    satellite.performClick();
    unnamed.azb fragment = (unnamed.azb) main.getFragmentManager().findFragmentById(R.id.map_container);
    // One click on the satellite button sets the map object's type field to 2 and swaps the
    // button's image to sat_mode.
    assertEquals(2, fragment.a.a.map.a.type);
    assertEquals(R.drawable.sat_mode, shadowOf(satellite.getDrawable()).getCreatedFromResId());

    // the satellite mode comes back with a new map
    controller.pause().stop().destroy();
    Main again = TestHost.launch().get();
    // A new activity shows type 2 again, so the satellite choice outlives the destroyed instance.
    assertEquals(2, ((unnamed.azb) again.getFragmentManager().findFragmentById(R.id.map_container)).a.a.map.a.type);
  }
}
