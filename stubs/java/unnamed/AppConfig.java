// Stand-in for the crash-reporting service's configuration (an outside service, not served here):
// reportError only logs the error.
package unnamed;

import android.util.Log;

public final class AppConfig {
  public static void reportError(Throwable error) {
    Log.w("AppConfig", "reported", error);
  }
}
