/*
 * Builds lookup URLs from a point or a text, fetches and checks the JSON on a new thread, then
 * posts the parsed answer or the failure to the main looper. Both public entry points share
 * request, which takes the callback as Object and later picks the answer's shape by its type: an
 * AltitudeListener gets an elevation or clear(), anything else is cast to LocationCallback. An
 * object implementing both interfaces is treated as an AltitudeListener.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.melbebex.App;
import com.melbebex.fakegps.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Client of the geocoding and elevation web service (the JSON shape of Google's geocoding and
 * elevation APIs). Requests run off the main thread; answers come back on it.
 */
public final class LocationUtils {
  /** Reverse geocoding: the places at the point, the nearest first. */
  public static void resolve(LatLngPoint point, LocationCallback callback) {
    request("geocode/json?latlng=" + coordinates(point), callback);
  }

  /** Elevation of the point. */
  public static void resolve(LatLngPoint point, AltitudeListener listener) {
    request("elevation/json?locations=" + coordinates(point), listener);
  }

  /** Forward geocoding: the places that match the text. */
  static void search(String address, LocationCallback callback) {
    try {
      // Encoding keeps spaces and symbols in the address out of the URL syntax; the IOException
      // caught here is reported at once on the calling thread, not posted.
      request("geocode/json?address=" + URLEncoder.encode(address, "UTF-8"), callback);
    } catch (IOException e) {
      callback.onError(e);
    }
  }

  private static String coordinates(LatLngPoint point) {
    // Locale.US forces a dot as the decimal separator, so 48.8584, 2.2945 becomes
    // "48.858400,2.294500" whatever the device locale.
    return String.format(Locale.US, "%.6f,%.6f", point.getLatitude(), point.getLongitude());
  }

  private static void request(final String query, final Object callback) {
    // Read on every request, so a changed service URL applies to the next lookup; the query is
    // appended directly, so the base must end with a slash.
    final String base = PreferenceManager.getDefaultSharedPreferences(App.getContext())
        .getString(PrefKeys.GEO_SERVICE_URL, App.getContext().getString(R.string.geo_service_url));
    // Bound to the main looper rather than the caller's, so request may be called from any thread
    // and answers still arrive on the main thread.
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    new Thread(new Runnable() {
      @Override
      public void run() {
        Runnable answer;
        try {
          final JSONArray results = fetch(base + query);
          answer = new Runnable() {
            @Override
            public void run() {
              try {
                // deliver runs inside this try, so a field missing from a result, or an exception
                // thrown by the callback itself, ends in fail; a LocationCallback whose onLocation
                // throws then also gets onError.
                deliver(results, callback);
              } catch (Exception e) {
                fail(e, callback);
              }
            }
          };
        } catch (final Exception e) {
          answer = new Runnable() {
            @Override
            public void run() {
              fail(e, callback);
            }
          };
        }
        mainHandler.post(answer);
      }
    }, "lookup").start();
  }

  private static JSONArray fetch(String url) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    // Connecting and each read give up after 10 seconds.
    connection.setConnectTimeout(10000);
    connection.setReadTimeout(10000);
    try {
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
        throw new IOException("HTTP " + connection.getResponseCode());
      InputStream in = connection.getInputStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) > 0; )
        body.write(buffer, 0, n);
      JSONObject answer = new JSONObject(body.toString("UTF-8"));
      JSONArray results = answer.optJSONArray("results");
      // A status other than "OK" or an empty results array becomes an IOException whose message is
      // the status, or "no status" when it is absent, so callers never get an empty array.
      if (!"OK".equals(answer.optString("status")) || results == null || results.length() == 0)
        throw new IOException(answer.optString("status", "no status"));
      return results;
    } finally {
      // Runs on every path, including the exceptions thrown above.
      connection.disconnect();
    }
  }

  private static void deliver(JSONArray results, Object callback) throws Exception {
    if (callback instanceof AltitudeListener) {
      ((AltitudeListener) callback).setAltitude(results.getJSONObject(0).getDouble("elevation"));
      return;
    }
    LocationSample[] places = new LocationSample[results.length()];
    for (int i = 0; i < places.length; i++) {
      JSONObject result = results.getJSONObject(i);
      JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
      places[i] = new LocationSample(result.getString("formatted_address"), location.getDouble("lat"), location.getDouble("lng"));
    }
    ((LocationCallback) callback).onLocation(places);
  }

  private static void fail(Exception error, Object callback) {
    if (callback instanceof AltitudeListener)
      ((AltitudeListener) callback).clear();
    else
      ((LocationCallback) callback).onError(error);
  }
}
