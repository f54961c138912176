/*
 * Lets Enter in the input field submit the dialog: on key release, nonempty trimmed text goes to
 * the validator, and the dialog closes if the validator accepts it.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

final class InputKeyListener implements View.OnKeyListener {
  final InputDialog owner;
  final AlertDialog dialog;
  final EditText editText;

  InputKeyListener(InputDialog owner, EditText editText, AlertDialog dialog) {
    this.owner = owner;
    this.editText = editText;
    this.dialog = dialog;
  }

  @Override
  public final boolean onKey(View v, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
      String name = editText.getText().toString().trim();
      if (name.length() > 0  && owner.validator.validate(name))
        dialog.dismiss();
    }
    // Enter is consumed on both press and release, so the single-line field does not act on it
    // itself.
    return keyCode == KeyEvent.KEYCODE_ENTER;
  }
}
