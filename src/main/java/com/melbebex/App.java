/*
 * Keeps a process-wide weak handle to the application so static code can read resources through
 * getContext. At startup it runs the core bootstrap, records whether this package may supply mock
 * locations, and clears the framework's permanent menu key flag. The two public flags are shared
 * state that other classes read; checkMockAllowed resets and recomputes them. getContext works
 * only once onCreate has stored the reference.
 */
package com.melbebex;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewConfiguration;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import unnamed.AppConfig;
import unnamed.ErrorHandler;
import unnamed.PrefKeys;
import unnamed.CoreBootstrap;

public class App extends Application {
    private static final String className = App.class.getSimpleName();
    private static WeakReference<Context> contextRef;
    public static boolean settingWritten;
    public static boolean mockAllowed;

    static {
        // These are defaults only until onCreate runs checkMockAllowed, which overwrites both.
        App.settingWritten = false;
        App.mockAllowed = true;
    }

    public App() {
        super();
    }

    public void onCreate() {
        super.onCreate();
        // Set first, so any getContext call made later in this method or afterwards finds the
        // application.
        App.contextRef = new WeakReference<Context>(this);
        CoreBootstrap.init(this, new AppConfig(), new ErrorHandler());
        App.checkMockAllowed(this);
        try {
            // Force the overflow menu to show even on devices with a hardware menu key
            ViewConfiguration viewConfiguration = ViewConfiguration.get(this);
            // A missing field throws NoSuchFieldException, which the empty catch swallows, leaving
            // menu key behavior unchanged.
            Field declaredField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (declaredField != null) {
                declaredField.setAccessible(true);
                declaredField.setBoolean(viewConfiguration, false);
            }
        } catch (Exception ignored) {
        }
    }

    public static boolean checkMockAllowed(Context context) {
        int mode;
        // Both flags start false, so an exception before an assignment reports mocking as not
        // allowed.
        App.mockAllowed = false;
        App.settingWritten = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Android 6.0 and later the permission is an app-op checked for this process's
                // uid under the fixed package name; if the uid and package do not match, checkOp
                // throws and both flags stay false.
                mode = ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).checkOp("android:" + PrefKeys.MOCK_LOCATION, android.os.Process.myUid(), "com.melbebex.fakegps");
                App.mockAllowed = mode == AppOpsManager.MODE_ALLOWED;
                App.settingWritten = false;
            } else {
                int mockAllowedMode = Settings.Secure.getInt(context.getContentResolver(), PrefKeys.MOCK_LOCATION);
                App.mockAllowed = (mockAllowedMode > 0);
                // Below 6.0 the secure setting is read and the same value is written back, and
                // settingWritten is true only when that write reports success.
                App.settingWritten = Settings.Secure.putInt(context.getContentResolver(), PrefKeys.MOCK_LOCATION, App.mockAllowed ? 1 : 0);
            }
        } catch (Exception ignored) {
        }
        // Either source is enough: mockAllowed false with settingWritten true still returns true.
        return App.mockAllowed || App.settingWritten;
    }

    public static Context getContext() {
        // Before onCreate, contextRef is still null and this call fails; once the referent is
        // cleared, the RuntimeException below is thrown.
        Context context = contextRef.get();
        if (context == null) {
            throw new RuntimeException("err");
        }
        return context;
    }
}
