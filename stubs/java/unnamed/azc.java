// Stand-in for Google's map renderer (not served here): hands an existing map to a callback.
package unnamed;

public final class azc {
  public final aza map;

  azc(aza map) {
    this.map = map;
  }

  public void a(azg callback) {
    callback.a(map);
  }
}
