/*
 * Builds and shows a single-line text prompt in an AlertDialog. Both the OK button and the Enter
 * key pass the trimmed text to the InputValidator and close the dialog only when it returns true.
 * Set the public fields before calling show, since they are read only there.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.KeyListener;
import android.view.WindowManager;
import android.widget.EditText;

public final class InputDialog {
  InputValidator validator;
  public String initialText;
  public KeyListener keyListener;
  public int title;
  public int hint;
  private int icon;
  private Context context;

  public InputDialog(Context context, InputValidator validator) {
    this.context = context;
    this.validator = validator;
  }

  public final void show() {
    EditText editText = new EditText(context);
    if (hint != 0)
      editText.setHint(hint);
    editText.setSingleLine();
    if (initialText != null) {
      editText.setText(initialText);
      editText.setSelection(0, initialText.length());
      editText.setSelectAllOnFocus(true);
    }
    if (keyListener != null)
      editText.setKeyListener(keyListener);

    AlertDialog.Builder builder = new AlertDialog.Builder(context)
      .setView(editText)
      .setTitle(title)
      .setPositiveButton(android.R.string.ok, new NoOpClickListener(this))
      .setNegativeButton(android.R.string.cancel, null);

    if (icon != 0)
      builder.setIcon(icon);

    AlertDialog dialog = builder.create();
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    dialog.show();

    // The OK listener is replaced after show because getButton returns no button before then, and
    // the builder's own listener would dismiss the dialog on every click.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new InputOkListener(this, editText, dialog));
    editText.setOnKeyListener(new InputKeyListener(this, editText, dialog));
  }
}
