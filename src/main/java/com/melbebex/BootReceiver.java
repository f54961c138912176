/*
 * Restarts location mocking when a broadcast arrives and the start-on-boot preference is on,
 * reusing the newest saved place from the history table. It reads the latitude and longitude of
 * the top row and passes them to the service in a start intent; with an empty history it does
 * nothing.
 */
package com.melbebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.melbebex.fakegps.FakeGPSService;

import unnamed.PrefKeys;
import unnamed.PlacesDatabase;

public class BootReceiver extends BroadcastReceiver {
    private static final String tag;
    public BootReceiver() {
        super();
    }

    static {
        tag = BootReceiver.class.getSimpleName();
    }

    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean(PrefKeys.START_ON_BOOT, false)) {
            SQLiteDatabase db = new PlacesDatabase(context).getReadableDatabase();
            // Sorting by _id descending puts the most recently added place first; columns are read
            // by index, so in this projection lat is 2 and long is 3.
            Cursor cursor = db.query("history", new String[] { "_id", "name", "lat", "long", "zoom" }, null, null, null, null, "_id desc");
            if (!cursor.moveToFirst()) {
                cursor.close();
                db.close();
                return;
            }
            Intent serviceIntent = new Intent(context, FakeGPSService.class);
            // The save flag is sent as true, which the service inverts to mean do not save, so
            // restoring a place does not add it to history again.
            serviceIntent.setAction(FakeGPSService.ACTION_START).putExtra(FakeGPSService.EXTRA_LATITUDE, cursor.getDouble(2)).putExtra(FakeGPSService.EXTRA_LONGITUDE, cursor.getDouble(3)).putExtra(FakeGPSService.EXTRA_SAVE_POSITION, true);
            context.startService(serviceIntent);
            // Cursor and database are closed on this path too, after the service start has been
            // requested.
            cursor.close();
            db.close();
        }
    }
}
