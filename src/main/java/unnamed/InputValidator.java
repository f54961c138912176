/*
 * Checks text submitted from the dialog; returning true lets the dialog close.
 */
package unnamed;

public interface InputValidator {
  boolean validate(String text);
}
