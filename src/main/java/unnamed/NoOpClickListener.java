/*
 * Gives setPositiveButton a listener that does nothing, so the dialog still creates an OK button
 * for InputDialog to reach.
 */
package unnamed;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
  final InputDialog owner;

  NoOpClickListener(InputDialog owner) {
    this.owner = owner;
  }

  // The OK button gets its own listener once the dialog is shown.
  @Override
  public final void onClick(DialogInterface dialog, int which) {
  }
}
