// Stand-in for Google's map renderer (not served here): the callback handed the map once it exists.
package unnamed;

public interface azg {
  void a(aza map);
}
