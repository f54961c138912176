// Stand-in for Google's map renderer (not served here): the map fragment. Its view is blank; the
// map is made when the view is.
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMapOptions;

public final class azb extends Fragment {
  public final aze a = new aze();

  public static azb a(GoogleMapOptions options) {
    return new azb();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (a.a == null)
      a.ready(new aza());
    return new View(getActivity());
  }
}
