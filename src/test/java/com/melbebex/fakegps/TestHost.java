/*
 * Helpers the Robolectric tests share. prepare mounts storage, starts one local GeoServer per JVM
 * and stores its address as the geocoding URL preference. launch builds Main through setup and
 * drains the main looper, and await polls a condition while running queued main-thread work. The
 * rest find views and check the map centre.
 */
package com.melbebex.fakegps;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import geoserver.GeoServer;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.LatLngPoint;
import unnamed.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** What the tests share: the host's part (storage, geocoding server), Main's start, waiting. */
final class TestHost {
  private static HttpServer server;

  /** Storage mounted and the app pointed at the geocoding stand-in server on this machine. */
  static void prepare() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Port 0 lets the system pick a free port; the table path is relative, so tests must run from
    // the repository root.
    if (server == null)
      server = GeoServer.start(0, Path.of("stubs", "server", "geoserver", "places.csv"));
    setPref(PrefKeys.GEO_SERVICE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
  }

  static void setPref(String key, Object value) {
    android.content.SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    // Only Boolean and String values are stored; any other type fails the String cast. commit
    // writes before it returns.
    if (value instanceof Boolean)
      edit.putBoolean(key, (Boolean) value);
    else
      edit.putString(key, (String) value);
    edit.commit();
  }

  /** Main as the launcher starts it. */
  static ActivityController<Main> launch() {
    return launch(RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
  }

  static ActivityController<Main> launch(Intent intent) {
    // setup runs create, start, post-create, resume and visible; idling afterwards runs what Main
    // posted during start-up.
    ActivityController<Main> controller = Robolectric.buildActivity(Main.class, intent).setup();
    ShadowLooper.idleMainLooper();
    return controller;
  }

  static void await(String what, BooleanSupplier condition) {
    // Gives up after 15 seconds. Each round runs main-looper tasks, then sleeps 20 ms so
    // background threads can progress.
    long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end)
        fail("timed out waiting for " + what);
      ShadowLooper.idleMainLooper();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  static void assertCenter(Main main, double lat, double lon) {
    LatLngPoint center = Main.getMapView(main).getCenter();
    // A tolerance of 0.001 degrees is about 111 m of latitude.
    assertEquals(lat, center.getLatitude(), 0.001);
    assertEquals(lon, center.getLongitude(), 0.001);
  }

  static EditText editText(AlertDialog dialog) {
    return (EditText) find(dialog.getWindow().getDecorView(), EditText.class);
  }

  /**
   * Searches depth-first in child order, checking the start view itself first; it returns null
   * when nothing matches, and editText passes that null on.
   */
  static View find(View view, Class<?> type) {
    if (type.isInstance(view))
      return view;
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null)
          return found;
      }
    return null;
  }
}
