// Stand-in for Google's map renderer (not served here): the fragment's delegate. a is set once the
// map exists; e holds the callbacks waiting for it.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class aze {
  public azc a;
  public final List<azg> e = new ArrayList<>();

  void ready(aza map) {
    a = new azc(map);
    for (azg callback : e)
      a.a(callback);
    e.clear();
  }
}
