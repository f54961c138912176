/*
 * Handles the OK button: nonempty trimmed text goes to the validator, and the dialog stays open
 * when the text is empty or rejected so the user can correct it.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

final class InputOkListener implements View.OnClickListener {
  final InputDialog owner;
  final AlertDialog dialog;
  final EditText editText;

  InputOkListener(InputDialog owner, EditText editText, AlertDialog dialog) {
    this.owner = owner;
    this.editText = editText;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    String name = editText.getText().toString().trim();
    if (name.length() > 0 && owner.validator.validate(name))
      dialog.dismiss();
  }
}
