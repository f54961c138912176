/*
 * Map features requested from a provider's createFragment; all start off.
 */
package unnamed;

import java.io.Serializable;

public final class MapOptions implements Serializable {
  public boolean compass = false;
  public boolean zoomControls = false;
  public boolean myLocation = false;
}
