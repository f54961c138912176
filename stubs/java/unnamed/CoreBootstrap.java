// Stand-in for the crash-reporting service's start-up call (an outside service, not served here):
// it only logs what it is given.
package unnamed;

import android.app.Application;
import android.util.Log;

public final class CoreBootstrap {
  public static void init(Application app, AppConfig config, ErrorHandler handler) {
    Log.i("CoreBootstrap", "crash reporting stand-in for " + app.getPackageName());
  }
}
