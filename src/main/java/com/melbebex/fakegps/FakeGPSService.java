/*
 * Runs location mocking as a service. Start intents are parsed into coordinates, turned into a
 * microdegree point and pushed to a background mock runner, while a foreground notification and a
 * package-limited status broadcast report the state. Static fields hold preference values that
 * loadPreferences writes and the start and notification paths read. Action and extra names come
 * from string resources, so App.onCreate must have run before this class loads. Start and stop are
 * synchronized on the instance, so they never interleave.
 */
package com.melbebex.fakegps;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.melbebex.App;

import unnamed.PrefKeys;
import unnamed.PlacesDatabase;
import unnamed.MockLocationThread;
import unnamed.AltitudeSink;
import unnamed.ServiceReceiver;
import unnamed.ServiceBinder;
import unnamed.HistoryWriter;
import unnamed.GeoPoint;
import unnamed.LocationUtils;

public class FakeGPSService extends Service {
    public static final String ACTION_START;
    public static final String ACTION_STOP;
    public static final String EXTRA_LATITUDE;
    public static final String EXTRA_LONGITUDE;
    public static final String EXTRA_SAVE_POSITION;
    public static final String ACTION_STATUS;
    private static final String NO_VALUE = null;
    private static String[] decimalSeparators;
    protected static int bufferLimit;
    public static boolean showIcon;
    public static float accuracy;
    public static float altitude;
    public static boolean autoAltitude;
    public static boolean dualProvider;
    private final MockLocationThread mockRunner;
    PlacesDatabase historyDb;
    private HistoryWriter locationSaver;
    private GeoPoint lastPoint;
    public String statusText;
    BroadcastReceiver settingsReceiver;

    public FakeGPSService() {
        super();
        this.mockRunner = new MockLocationThread();
        this.settingsReceiver = new ServiceReceiver(this);
    }

    static {
        // Read through App.getContext at class load; if the application context is not yet stored,
        // loading this class fails.
        ACTION_START = App.getContext().getString(R.string.i_sta);
        ACTION_STOP = App.getContext().getString(R.string.i_sto);
        EXTRA_LATITUDE = App.getContext().getString(R.string.i_stl);
        EXTRA_LONGITUDE = App.getContext().getString(R.string.i_stg);
        EXTRA_SAVE_POSITION = App.getContext().getString(R.string.i_noh);
        ACTION_STATUS = App.getContext().getString(R.string.i_rtu);
        FakeGPSService.bufferLimit = 64;
        // Parsing "1.00" decides the separator order: when it parses, separators become {",", "."}
        // and parseCoordinate rewrites commas to dots, so "12,5" becomes "12.5".
        Double testDouble = null;
        try {
            testDouble = Double.valueOf("1.00");
        }
        catch (NumberFormatException ignored) {}
        if (testDouble != null) {
            FakeGPSService.decimalSeparators = new String[]{",", "."};
        } else {
            FakeGPSService.decimalSeparators = new String[]{".", ","};
        }
    }

    /**
     * Gives code outside this class a way to update the notification text, since showNotification
     * is private.
     */
    public static void postStatus(FakeGPSService service, String text) {
        service.showNotification(text);
    }

    /**
     * NO_VALUE is null, so this returns null; loadPreferences also uses it as the default for the
     * maximum random offset.
     */
    public static String getNoValue() {
        return FakeGPSService.NO_VALUE;
    }

    public void onCreate() {
        this.historyDb = new PlacesDatabase(this);
        this.locationSaver = new HistoryWriter(this.historyDb);
        // A null intent makes loadPreferences read every preference, so the static settings and
        // the runner's interval and jitter are set before any start command.
        this.loadPreferences(null);
        // The receiver's registration lasts as long as this service and is undone in onDestroy.
        IntentFilter actionBroadcastFilter = new IntentFilter(Settings.ACTION_SETTINGS_CHANGED);
        this.registerReceiver(this.settingsReceiver, actionBroadcastFilter);
    }

    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    /**
     * Returns START_STICKY for a start or an unknown action, and START_NOT_STICKY after a stop. A
     * null intent, as on a sticky restart, has a null action and does nothing.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        if (FakeGPSService.ACTION_START.equals(action)) {
            // Extras are read as raw objects because parseCoordinate accepts a Double, an Integer
            // in microdegrees or text.
            double longitude = FakeGPSService.parseCoordinate(intent.getExtras().get(FakeGPSService.EXTRA_LONGITUDE));
            double latitude = FakeGPSService.parseCoordinate(intent.getExtras().get(FakeGPSService.EXTRA_LATITUDE));
            // The extra is inverted: true means skip history, and a missing extra defaults to
            // false, so the position is saved.
            boolean savePosition = !intent.getBooleanExtra(FakeGPSService.EXTRA_SAVE_POSITION, false);
            this.startFakeLocation(longitude, latitude, savePosition);
            return START_STICKY;
        }
        else if (FakeGPSService.ACTION_STOP.equals(action)) {
            this.stopFakeLocation();
            return START_NOT_STICKY;
        }
        else {
            return START_STICKY;
        }
    }

    public final synchronized void startFakeLocation(double longitude, double latitude, boolean savePosition) {
        // Degrees become integer microdegrees, truncated toward zero: 48.8583705 gives 48858370.
        GeoPoint geoPoint = new GeoPoint((int)(latitude * 1000000.0), (int)(longitude * 1000000.0));
        this.mockRunner.pushLocation(MockLocationThread.PROVIDER_PRIMARY, geoPoint);
        if (FakeGPSService.dualProvider) {
            // In dual mode both providers get the same point.
            this.mockRunner.pushLocation(MockLocationThread.PROVIDER_SECONDARY, geoPoint);
        }
        // A new thread is started only when none is running; the counter makes each name unique,
        // for example runner-0 and then runner-1 after a restart.
        if (!this.mockRunner.isRunning()) {
            this.mockRunner.thread = new Thread(this.mockRunner, "runner-" + MockLocationThread.instanceCount++);
            this.mockRunner.thread.start();
        }
        // lastPoint is what broadcastStatus reports, so it must be set before the broadcast below.
        this.lastPoint = GeoPoint.from(geoPoint);
        // showNotification also puts the service in the foreground.
        this.showNotification(getString(R.string.msg_fake_location, latitude, longitude));
        this.broadcastStatus();
        if (FakeGPSService.autoAltitude) {
            // With auto altitude on, the point is resolved with a sink built around this service.
            LocationUtils.resolve(geoPoint, new AltitudeSink(this));
        }
        if (savePosition) {
            // The single writer instance is reused, so each start overwrites its coordinates
            // before resolve is called with it.
            this.locationSaver.longitude = longitude;
            this.locationSaver.latitude = latitude;
            LocationUtils.resolve(geoPoint, this.locationSaver);
        }
    }

    public final synchronized void stopFakeLocation() {
        // stopForeground(true) also removes the notification that showNotification posted.
        this.mockRunner.stop();
        this.stopForeground(true);
        Toast.makeText(this, R.string.toast_stopped, Toast.LENGTH_SHORT).show();
        // Sent after the runner stop, so ia is read from the runner's state at that point.
        this.broadcastStatus();
    }

    public final boolean isRunning() {
        return this.mockRunner != null && this.mockRunner.isRunning();
    }

    /**
     * Anything other than a Double, Integer or String, including null, gives 0.0, as does text
     * that fails to parse: Integer 48858370 gives 48.85837, and "abc" gives 0.0.
     */
    private static double parseCoordinate(Object coordinate) {
        double result = 0.0;
        try {
            if (coordinate instanceof Double) {
                result = (Double)coordinate;
            }
            else if (coordinate instanceof Integer) {
                result = (Integer)coordinate / 1000000.0;
            }
            else if (coordinate instanceof String) {
                String normalized = coordinate.toString().replaceAll(FakeGPSService.decimalSeparators[0], FakeGPSService.decimalSeparators[1]);
                result = Double.parseDouble(normalized);
            }
        }
        catch (NullPointerException ignored) {}
        catch (NumberFormatException ignored) {}
        return result;
    }

    public void onDestroy() {
        // Pairs with the registration in onCreate; the runner is stopped as well, so mock updates
        // end with the service.
        this.unregisterReceiver(this.settingsReceiver);
        this.mockRunner.stop();
    }

    private void showNotification(String text) {
        this.statusText = text;
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, and the
        // activity flags bring an existing Main forward instead of stacking a new one.
        PendingIntent contentIntent = PendingIntent
            .getActivity(this, 0, new Intent(this, Main.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), PendingIntent.FLAG_CANCEL_CURRENT);
        Notification.Builder builder = new Notification.Builder(this)
            .setSmallIcon(FakeGPSService.showIcon ? R.drawable.service_icon : 0)
            .setContentTitle(this.getString(R.string.app_name))
            .setContentText(text)
            .setContentIntent(contentIntent)
            .setOngoing(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Secret visibility keeps the notification off the lock screen.
            builder.setVisibility(Notification.VISIBILITY_SECRET)
                .setCategory(Notification.CATEGORY_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setShowWhen(false);
            // A hidden icon also gets minimum priority on these versions.
            if (!FakeGPSService.showIcon) builder.setPriority(Notification.PRIORITY_MIN);
        }
        else {
            builder.setWhen(0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The Pause action sends ACTION_STOP back to this service through onStartCommand.
            PendingIntent pauseIntent = PendingIntent
                .getService(this, 0, new Intent(this, FakeGPSService.class).setAction(FakeGPSService.ACTION_STOP), 0);
            builder.addAction(android.R.drawable.ic_media_pause, "Pause", pauseIntent);
        }
        Notification n = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? builder.build() : builder.getNotification();
        // Reusing id 100 makes later calls update the same foreground notification instead of
        // adding another.
        this.startForeground(100, n);
    }

    private void broadcastStatus() {
        // Setting a package limits delivery to that app; ll is null until the first start, and ia
        // is the current runner state.
        this.sendBroadcast(new Intent(FakeGPSService.ACTION_STATUS).setPackage("com.melbebex.fakegps")
            .putExtra("ll", this.lastPoint)
            .putExtra("ia", this.isRunning()));
    }

    public final void loadPreferences(Intent intent) {
        // A null key reloads every preference
        String which = intent == null ? null : intent.getStringExtra("wc");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (which == null || PrefKeys.SHOW_ICON.equals(which)) {
            FakeGPSService.showIcon = prefs.getBoolean(PrefKeys.SHOW_ICON, Settings.DEFAULT_SHOW_ICON);
        }
        if (which == null || PrefKeys.ACCURACY.equals(which)) {
            final String accuracyStr = prefs.getString(PrefKeys.ACCURACY, "1");
            // Missing or empty text falls back to "1"; other text that is not a number makes
            // parseFloat throw.
            FakeGPSService.accuracy = Float.parseFloat((accuracyStr == null || accuracyStr.length() <= 0) ? "1" : accuracyStr);
        }
        if (which == null || PrefKeys.ALTITUDE.equals(which)) {
            final String altStr = prefs.getString(PrefKeys.ALTITUDE, "42");
            // Handled the same way as accuracy, with a default of 42.
            FakeGPSService.altitude = Float.parseFloat((altStr == null || altStr.length() <= 0) ? "42" : altStr);
        }
        if (which == null || PrefKeys.AUTO_ALTITUDE.equals(which)) {
            FakeGPSService.autoAltitude = prefs.getBoolean(PrefKeys.AUTO_ALTITUDE, true);
        }
        if (which == null || PrefKeys.UPDATE_INTERVAL.equals(which)) {
            String updateMsStr = prefs.getString(PrefKeys.UPDATE_INTERVAL, "3000");
            // Text that is not an integer keeps 3000 ms: "abc" leaves 3000, while "500" gives 500.
            int updateMs = 3000;
            try {
                updateMs = Integer.valueOf(updateMsStr);
            }
            catch (NumberFormatException ignored) {}
            this.mockRunner.setInterval(updateMs);
        }
        // Either key recomputes the jitter, since it depends on both the checkbox and the maximum.
        if (which == null || PrefKeys.RANDOM_OFFSET.equals(which) || PrefKeys.MAX_RANDOM_OFFSET.equals(which)) {
            final boolean randomOffset = prefs.getBoolean(PrefKeys.RANDOM_OFFSET, false);
            String maxRandomOffsetStr = prefs.getString(PrefKeys.MAX_RANDOM_OFFSET, NO_VALUE);
            // Checkbox off gives 0 whatever the maximum; on with empty text gives 0; on with "25"
            // gives 25.
            float maxRandomOffset = randomOffset ? Float.parseFloat((maxRandomOffsetStr == null || maxRandomOffsetStr.length() <= 0) ? "0" : maxRandomOffsetStr) : 0.0f;
            this.mockRunner.setJitter(maxRandomOffset);
        }
        if (which == null || PrefKeys.DUAL_PROVIDER.equals(which)) {
            // Dual provider mode is on when the preference has never been set.
            FakeGPSService.dualProvider = prefs.getBoolean(PrefKeys.DUAL_PROVIDER, true);
        }
    }
}
