// Stand-in for Google's map renderer (not served here): a RemoteException as a RuntimeException.
package unnamed;

import android.os.RemoteException;

public final class bdy extends RuntimeException {
  public bdy(RemoteException cause) {
    super(cause);
  }
}
