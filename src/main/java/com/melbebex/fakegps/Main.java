/*
 * Shows a map on which the user picks a point, then starts or stops FakeGPSService at the map
 * centre. onCreate opens the places database and migrates the accuracy setting once. It also turns
 * a launching intent into an address search and decides whether to show release notes. onStart
 * checks that mock locations are allowed and that storage is mounted, then builds a Google or
 * OpenStreetMap provider and puts its fragment in the layout. onStop saves centre, zoom and
 * satellite mode to private preferences, and onDestroy closes the favorites query, the database
 * and the settings receiver.
 */
package com.melbebex.fakegps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.melbebex.App;

import unnamed.AddFavoriteCallback;
import unnamed.AddressSearch;
import unnamed.CoordinatesValidator;
import unnamed.GeoPoint;
import unnamed.GoogleMapProvider;
import unnamed.GotoLocationCallback;
import unnamed.InputDialog;
import unnamed.LatLngPoint;
import unnamed.LocationListDialog;
import unnamed.MapHost;
import unnamed.MapOptions;
import unnamed.MapProvider;
import unnamed.MediaNotMountedClickListener;
import unnamed.OpenSettingsClickListener;
import unnamed.OsmMapProvider;
import unnamed.PlacesDatabase;
import unnamed.ReleaseNotesClickListener;
import unnamed.SearchCallback;
import unnamed.SearchResultCallback;
import unnamed.SettingsChangedReceiver;

public class Main extends Activity implements View.OnClickListener {
	public final String tag = Main.class.getSimpleName();
	
	private static final Uri faqUrl = Uri.parse("http://blog.example/fake-gps-faq.html");
	
	private MapProvider mapView;
	private View buttonStart;
	private View buttonStop;
	private ImageView satelliteView;
	private PlacesDatabase dbHelper;
	
	/**
	 * Compiled once in onCreate and reused for each add-favorite check; it is closed in onDestroy
	 * before the database it belongs to.
	 */
	private SQLiteStatement favoritesCountStatement;

    private final int firstVersion = 1170;
    /**
     * The stored last_ver is compared with this value, and writeLastVersion stores it plus 10,
     * which is 1810.
     */
    private final int releaseVersion = 1800;
	
	private MapOptions mapOptions;
	/**
	 * Flipped by the satellite button, reread from PREF_SAT only when a new map provider is built,
	 * and saved in onStop.
	 */
	private boolean satelliteMode = false;

	
	
	private BroadcastReceiver settingsReceiver = new SettingsChangedReceiver(this);

	/**
	 * The options are set before any provider exists, so every fragment built in onStart gets the
	 * same ones: own-location layer off, zoom controls and compass on.
	 */
	public Main() {
		mapOptions = new MapOptions();
		mapOptions.myLocation = false;
		mapOptions.zoomControls = true;
		mapOptions.compass = true;
	}
	
	/**
	 * Returns null until the first onStart has built a provider.
	 */
	public static MapProvider getMapView(Main main) {
		return main.mapView;
	}	
	
	public static void saveLastVersion(Main main){
        main.writeLastVersion();
    }

	public static PlacesDatabase getDbHelper(Main main) {
		return main.dbHelper;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		dbHelper = new PlacesDatabase(this);
		setContentView(R.layout.map_picker);
		
		// update gps accuracy
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Runs once: an accuracy of "0", which is also the default when unset, is raised to "1".
		// The flag lives in the activity's private preferences, while the setting lives in the
		// default shared preferences.
		if (!prefs.getBoolean("ACCURACY_UPDATED", false)) {
			if (settings.getString("accuracy", "0").equals("0")) {
				SharedPreferences.Editor edit = settings.edit();
				edit.putString("accuracy", "1");
				edit.commit();
			}

			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("ACCURACY_UPDATED", true);
			edit.commit();
		}
		
		
		buttonStart = findViewById(R.id.buttonStart);
		buttonStop = findViewById(R.id.buttonStop);
		satelliteView = (ImageView) findViewById(R.id.satellite);

		favoritesCountStatement = dbHelper.getReadableDatabase().compileStatement("select count(*) from favorites");

		
		// handle launching from HTC Maps, shared text and view intents
		{
			String action = this.getIntent().getAction();
			String search = null;
			if ("com.htc.laputa.map.action.REVERSE_ADDR_ON_MAP".equals(action)) {
				Bundle b = this.getIntent().getBundleExtra("REVERSE_ADDR_ON_MAP_BUNDLE");
				if (b != null)
					search = b.getString("Address");
			} else if (Intent.ACTION_SEND.equals(action)) {
				search = this.getIntent().getStringExtra(Intent.EXTRA_TEXT);
				
				// cut off a trailing link
				if (search != null) {
					int i = search.indexOf("http:");
					if (i > 0)
						search = search.substring(0, i-1);
				}
				
			} else if (Intent.ACTION_VIEW.equals(action)) {
				Uri u = this.getIntent().getData();
				if (u != null) {
					// Only a leading letters-only key is stripped, so "q=Berlin" gives "Berlin"; a
					// query with no such key is used whole.
					if (u.getQuery() != null)
						search = u.getQuery().replaceAll("^[a-zA-Z]+=", "");
				}
			}


			// The search starts here, before onStart has created the map provider.
			if (search != null)
				searchLocation(search);
		}

		IntentFilter f = new IntentFilter();
		f.addAction(Settings.ACTION_SETTINGS_CHANGED);
		registerReceiver(settingsReceiver, f);

		{
			// A missing value reads as 0. Below 1800 the release notes are shown and last_ver is
			// left as it is, so they appear on each create until saveLastVersion runs. From 1800
			// to 1809 the value is raised to 1810 silently, and 1810 or more does nothing.
			int ver = getPreferences(Context.MODE_PRIVATE).getInt("last_ver", 0);
            if (ver < releaseVersion)
				new AlertDialog.Builder(this)
				.setTitle(R.string.release_notes)
				.setMessage(R.string.release_notes_msg)
				.setPositiveButton(android.R.string.ok, new ReleaseNotesClickListener(this))
				.show();
			else if (ver < releaseVersion + 10) {
				writeLastVersion();
			}
		}
		
		
	}
	
	private void writeLastVersion(){
        // apply() writes in the background, unlike the commit() calls elsewhere in this class.
        getPreferences(Context.MODE_PRIVATE).edit().putInt("last_ver",  releaseVersion + 10).apply();
    }
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.satellite:
			satelliteMode = !satelliteMode;
			applySatelliteMode();
			break;

		case R.id.buttonStart: {
			LatLngPoint center =  mapView.getCenter();
			// The centre is held in millionths of a degree, so 48856614 becomes 48.856614.
			double lat = center.getLatitudeE6() / 1e6;
			double lon = center.getLongitudeE6() / 1e6;
			startService(new Intent(this, FakeGPSService.class).setAction(FakeGPSService.ACTION_START).putExtra("lat", lat).putExtra("long", lon));
			// The activity closes after the start request, and the point travels as the extras
			// "lat" and "long".
			finish();
			break;
		}
		case R.id.buttonStop:
			stopService(new Intent(this, FakeGPSService.class));
			break;
		}

	}

	public final void applySatelliteMode() {
		// Sends 2 when satelliteMode is on and 1 otherwise, and swaps the button icon to match.
		mapView.setMapType(satelliteMode ? 2 : 1);
		satelliteView.setImageResource(satelliteMode ? R.drawable.sat_mode : R.drawable.map_mode);
	}
	
	
	@Override
	public void onStart() {
		super.onStart();

		boolean isMockEnabled = App.checkMockAllowed(this);
		
		// The check repeats on every start, so coming back from system settings with mock
		// locations allowed enables both buttons again.
		buttonStart.setEnabled(isMockEnabled);
		buttonStop.setEnabled(isMockEnabled);
		
		if (!isMockEnabled) {
			// Android 5.0 and newer get a different instruction text and picture.
			boolean is5x = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
			View mLayout = getLayoutInflater().inflate(R.layout.check_mock_location_dialog, null);
			((TextView) mLayout.findViewById(R.id.title)).setText(R.string.err_mock_loc_title);
			((TextView) mLayout.findViewById(R.id.message)).setText(is5x ? R.string.err_mock_loc_descr_5x : R.string.err_mock_loc_descr_4x);
			((TextView) mLayout.findViewById(R.id.button)).setText(R.string.open_settings);
			((ImageView) mLayout.findViewById(R.id.image)).setImageResource(is5x ? R.drawable.allow_mock_locations_5x : R.drawable.allow_mock_locations_4x);
			mLayout.findViewById(R.id.image).setVisibility(View.VISIBLE);
			Dialog dialogInstruction = new Dialog(this, R.style.my_dialog);
			dialogInstruction.setContentView(mLayout);
			mLayout.findViewById(R.id.button).setOnClickListener(new OpenSettingsClickListener(this, dialogInstruction));
			dialogInstruction.show();
		}

		
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			new AlertDialog.Builder(this)
			.setMessage(R.string.err_media_not_mounted)
			.setPositiveButton(android.R.string.ok, new MediaNotMountedClickListener(this))
			.show();
		
		
		boolean haveGooglePlayServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
		
		SharedPreferences sett = PreferenceManager.getDefaultSharedPreferences(this);
		// With no saved choice, "gmap" is the default when Play services report SUCCESS, otherwise
		// "osm".
		String sett_maps = sett.getString("map_provider", haveGooglePlayServices ? "gmap" : "osm");
		
		boolean wantGMap = "gmap".equals(sett_maps);
		boolean wantOSM = "osm".equals(sett_maps);
		
		
		// (re)create the map when none exists yet or the provider setting changed
		if (mapView == null || (wantGMap && mapView instanceof OsmMapProvider) || (wantOSM && mapView instanceof GoogleMapProvider)) {
			MapHost mapHost = new MapHost(this);
			
			satelliteMode = getPreferences(Context.MODE_PRIVATE).getBoolean("PREF_SAT", false);

			// Asking for "gmap" without Play services yields an OSM provider and hides the
			// satellite button. In that case the condition above stays true, so the map is rebuilt
			// on every start.
			mapView = wantGMap && haveGooglePlayServices ? new GoogleMapProvider(mapHost) : new OsmMapProvider(mapHost);
			satelliteView.setVisibility(wantGMap && haveGooglePlayServices ? View.VISIBLE : View.GONE);
			
 	        Fragment mapFragment = mapView.createFragment(mapOptions);
			// replace() drops any earlier map fragment in the container.
			getFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();

		}
	}

	@Override
	public void onStop() {
		super.onStop();

        {
            SharedPreferences.Editor ed = getPreferences(Context.MODE_PRIVATE).edit();

            // Depends on onStart having created mapView; the centre is stored as microdegree ints.
            LatLngPoint center =  mapView.getCenter();
            ed.putInt("PREF_LONG", center.getLongitudeE6());
            ed.putInt("PREF_LAT", center.getLatitudeE6());
            ed.putInt("PREF_ZOOM", mapView.getZoom());
            ed.putBoolean("PREF_SAT", satelliteMode);

            ed.commit();
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The statement is closed before the database, and the receiver registered in onCreate is
		// released here.
		favoritesCountStatement.close();
		dbHelper.close();
		unregisterReceiver(settingsReceiver);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The centre is read before the switch, so add-favorite stores the point shown when the
		// item was chosen.
		LatLngPoint center =  mapView.getCenter();
		
		switch (item.getItemId()) {
		case R.id.menu_search:
			showSearchDialog();
			break;
		case R.id.menu_history:
			new LocationListDialog(this, false).show();
			break;
		case R.id.menu_favourite:
			new LocationListDialog(this, true).show();
			break;
			
		case R.id.menu_add_favorite:
			// At most six favorites: the dialog opens only while the count is below 6, otherwise
			// an error naming the limit is shown.
			if (favoritesCountStatement.simpleQueryForLong() < 6) {
				InputDialog d = new InputDialog(this, new AddFavoriteCallback(this, center));
				d.title = R.string.dialog_add_favorite_title;
				d.hint = R.string.dialog_edit_hint;
				d.show();
			} else {
				showMessage(getString(R.string.err_favorites_limit, 6));
			}
			return true;
			
		case R.id.menu_goto_location: {
			InputDialog d = new InputDialog(this, new GotoLocationCallback(this));
			d.title = R.string.dialog_goto_title;
			d.hint = R.string.dialog_goto_hint;
            d.keyListener = new CoordinatesValidator();
			d.show();
			return true;
		}
			
		case R.id.menu_settings:
			startActivity(new Intent(this, Settings.class));
			return true;
			
		case R.id.menu_faq:
			startActivity(new Intent(Intent.ACTION_VIEW, faqUrl));
			return true;
		}

		// Search, history and favorite also end here after opening their dialogs, because they
		// break rather than return true.
		return false;
	}
	
	
	public final void showMessage(CharSequence m) {
		new AlertDialog.Builder(this)
		.setMessage(m)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton(android.R.string.ok, null)
		.show();
	}
	
	@Override
	public boolean onSearchRequested() {
		// Returning true marks the search request as handled, so the app's own dialog replaces the
		// system search.
		showSearchDialog();
		return true;
	}

	private void showSearchDialog() {
		InputDialog d = new InputDialog(this, new SearchCallback(this));
		d.title = R.string.dialog_search_title;
		d.hint = R.string.dialog_search_hint;
		d.show();
	}
	
	
	public final void searchLocation(String query) {
		// Indeterminate and cancelable; the callback receives the dialog along with the results.
		ProgressDialog progress = ProgressDialog.show(this, null, "Searching", true, true);
		AddressSearch.search(query, new SearchResultCallback(this, progress));
	}
	
	public final void moveTo(double lat, double lon, int zoom) {
		// Only zoom levels 1 to 24 are applied. 0 or any value out of range keeps the current
		// zoom. The zoom goes first: OpenStreetMap's map keeps its centre only to a pixel of the
		// zoom it has.
		if (zoom > 0 && zoom < 25)
			mapView.setZoom(zoom);

		// GeoPoint takes degrees, unlike the microdegree values read from getCenter.
		mapView.setCenter(new GeoPoint(lat, lon));
	}
}
