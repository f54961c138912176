/*
 * A key listener for coordinate fields: keys outside ACCEPTED are dropped, so typing 4, A, 8, .
 * leaves "48.".
 */
package unnamed;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/** Lets only the characters of coordinates be typed. */
public final class CoordinatesValidator extends NumberKeyListener {
  private static final char[] ACCEPTED = "0123456789-+., ".toCharArray();

  @Override
  protected char[] getAcceptedChars() {
    return ACCEPTED;
  }

  @Override
  public int getInputType() {
    // The text class keeps the soft keyboard from being reduced to a digit pad.
    return InputType.TYPE_CLASS_TEXT;
  }
}
