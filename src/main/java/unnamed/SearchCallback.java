/*
 * Passes the text, even an empty one, to Main and returns true, so the dialog closes before any
 * answer arrives.
 */
package unnamed;

import com.melbebex.fakegps.Main;

/** The search dialog's OK: searches the text. */
public final class SearchCallback implements InputValidator {
  final Main main;

  public SearchCallback(Main main) {
    this.main = main;
  }

  @Override
  public final boolean validate(String text) {
    main.searchLocation(text);
    return true;
  }
}
