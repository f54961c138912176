/*
 * Robolectric tests for the ways a place is chosen: text search and its not-found message, shared
 * text, map links and an address action, the go-to dialog and its key filter, the six-entry
 * favourites list and its JSON form, and the history list. The setUp preferences make every launch
 * start at 0, 0, so each later assertion on the centre shows a real move. Lookups answer on the
 * main thread after a worker thread, so centre checks poll through awaitCenter rather than assert
 * once.
 */
package com.melbebex.fakegps;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.PlacesDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, go to, favourites (also as JSON) and history. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
  @Before
  public void setUp() throws Exception {
    TestHost.prepare();
    // the map comes back at street zoom, where its centre is kept to a few metres
    RuntimeEnvironment.getApplication().getSharedPreferences("Main", 0).edit()
        .putInt("PREF_LAT", 0).putInt("PREF_LONG", 0).putInt("PREF_ZOOM", 15).commit();
  }

  /** Opens the menu item's input dialog, types the text and presses OK; returns the dialog. */
  private static AlertDialog enter(Main main, int menuItem, String text) {
    shadowOf(main).clickMenuItem(menuItem);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    TestHost.editText(dialog).setText(text);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Runs the tasks posted by the button click before the caller inspects the dialog.
    ShadowLooper.idleMainLooper();
    return dialog;
  }

  private static void awaitCenter(Main main, double lat, double lon) {
    // 0.001 degrees of latitude is about 111 metres.
    TestHost.await("the map at " + lat + ", " + lon, () -> Math.abs(Main.getMapView(main).getCenter().getLatitude() - lat) < 0.001
        && Math.abs(Main.getMapView(main).getCenter().getLongitude() - lon) < 0.001);
  }

  @Test
  public void searchMovesMapToPlaceFound() {
    Main main = TestHost.launch().get();
    enter(main, R.id.menu_search, "eiffel");
    awaitCenter(main, 48.8584, 2.2945);

    enter(main, R.id.menu_search, "Atlantis");
    // The null check covers a latest dialog that has no message.
    TestHost.await("the message", () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
        && main.getString(R.string.err_not_found).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
  }

  @Test
  public void sharedTextViewedLinkAndHtcAddressSearch() {
    // The shared text carries a link after the place name and still lands on the Colosseum's
    // coordinates.
    awaitCenter(TestHost.launch(new Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, "Colosseum http://example.org/x")).get(), 41.8902, 12.4922);
    awaitCenter(TestHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=Red%20Square"))).get(), 55.7539, 37.6208);
    Bundle address = new Bundle();
    address.putString("Address", "Tokyo Tower");
    // A reverse-address action whose text sits in a nested bundle under "Address".
    awaitCenter(TestHost.launch(new Intent("com.htc.laputa.map.action.REVERSE_ADDR_ON_MAP")
        .putExtra("REVERSE_ADDR_ON_MAP_BUNDLE", address)).get(), 35.6586, 139.7454);
  }

  @Test
  public void gotoTakesOnlyCoordinates() {
    Main main = TestHost.launch().get();
    // Accepted input closes the dialog and moves the map with no wait, since go-to needs no
    // lookup.
    assertFalse(enter(main, R.id.menu_goto_location, "48.8584, 2.2945").isShowing());
    TestHost.assertCenter(main, 48.8584, 2.2945);

    shadowOf(main).clickMenuItem(R.id.menu_goto_location);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    EditText edit = TestHost.editText(dialog);
    for (int key : new int[] { KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_PERIOD }) {
      edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
      edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }
    // The key listener drops A, so the field holds "48.", a single part that GotoLocationCallback
    // refuses, which leaves the dialog open.
    assertEquals("48.", edit.getText().toString());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertTrue(dialog.isShowing());
  }

  @Test
  public void favouritesUpToSixThenPickOne() {
    Main main = TestHost.launch().get();
    for (int i = 1; i <= 6; i++) {
      // Pass i stores place i at 10 + i, 20 + i with zoom 5 + i; for example, place 3 is at 13, 23
      // with zoom 8.
      main.moveTo(10 + i, 20 + i, 5 + i);
      assertFalse(enter(main, R.id.menu_add_favorite, "place " + i).isShowing());
    }
    shadowOf(main).clickMenuItem(R.id.menu_add_favorite);
    // On the seventh attempt, the latest dialog carries the limit message formatted with 6.
    assertEquals(main.getString(R.string.err_favorites_limit, 6), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

    shadowOf(main).clickMenuItem(R.id.menu_favourite);
    AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("place 3", list.getListView().getAdapter().getItem(2));
    // Item 2 is place 3 because favourites are listed in insertion order; picking it restores that
    // place's centre and zoom 8.
    shadowOf(list).clickOnItem(2);
    TestHost.assertCenter(main, 13, 23);
    assertEquals(8, Main.getMapView(main).getZoom());
  }

  @Test
  public void historyListsNewestFirstAndPickMovesMap() {
    PlacesDatabase db = new PlacesDatabase(RuntimeEnvironment.getApplication());
    // The Colosseum gets the lower _id, so the newest-first list puts Tokyo Tower at 0 and the
    // Colosseum at 1; neither row has a zoom.
    db.getWritableDatabase().execSQL("insert into history(name, lat, long) values ('Colosseum', 41.8902, 12.4922), ('Tokyo Tower', 35.6586, 139.7454)");
    db.close();
    Main main = TestHost.launch().get();
    shadowOf(main).clickMenuItem(R.id.menu_history);
    AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Tokyo Tower", list.getListView().getAdapter().getItem(0));
    shadowOf(list).clickOnItem(1);
    TestHost.assertCenter(main, 41.8902, 12.4922);
  }

  @Test
  public void favouritesRoundTripAsJson() throws Exception {
    PlacesDatabase db = new PlacesDatabase(RuntimeEnvironment.getApplication());
    JSONArray seven = new JSONArray();
    for (int i = 0; i < 7; i++)
      seven.put(new org.json.JSONObject().put("name", "p" + i).put("lat", 1.5 * i).put("long", -i).put("zoom", i));
    db.writeFavorites(seven.toString());
    JSONArray read = db.readFavorites();
    // Of the seven entries p0 to p6, six come back, and index 5 holds p5 with latitude 1.5 × 5 =
    // 7.5.
    assertEquals(6, read.length());
    assertEquals("p5", read.getJSONObject(5).getString("name"));
    assertEquals(7.5, read.getJSONObject(5).getDouble("lat"), 0);

    db.writeFavorites("[]");
    // Writing an empty array leaves the stored favourites as they were.
    assertEquals(read.toString(), db.readFavorites().toString());
    db.close();
  }
}
