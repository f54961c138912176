/*
 * Turns the go-to dialog's text into a map move, or refuses it.
 */
package unnamed;

import com.melbebex.fakegps.Main;

/** The go-to dialog's OK: "lat, long" moves the map; anything else keeps the dialog open. */
public final class GotoLocationCallback implements InputValidator {
  final Main main;

  public GotoLocationCallback(Main main) {
    this.main = main;
  }

  @Override
  public final boolean validate(String text) {
    // Runs of commas and whitespace separate the numbers, so "48.8584, 2.2945" gives two parts,
    // while "1 2 3" or a lone "48." gives another count and is refused.
    String[] parts = text.trim().split("[,\\s]+");
    if (parts.length != 2)
      return false;
    try {
      main.moveTo(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), 0);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }
}
