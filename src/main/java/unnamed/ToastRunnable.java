/*
 * Shows a long toast with the message in the owner's context, on the thread of the handler it is
 * posted to.
 */
package unnamed;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
  final MockLocationThread owner;
  final String message;

  ToastRunnable(MockLocationThread owner, String message) {
    this.owner = owner;
    this.message = message;
  }

  @Override
  public final void run() {
    Toast.makeText(owner.context, message, Toast.LENGTH_LONG).show();
  }
}
