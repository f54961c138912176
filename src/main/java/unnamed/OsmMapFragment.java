/*
 * newInstance stores the options in the fragment's arguments, which the framework keeps when it
 * recreates a fragment. onCreateView reads them back, builds a new OsmMapView each time and
 * reports it to listener before returning it.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Holds the OpenStreetMap map and hands it to the listener once its view exists. */
public final class OsmMapFragment extends Fragment {
  public OsmMapView mapView;
  /**
   * Not part of the arguments: a recreated fragment has null here unless it is set again before
   * onCreateView, and then no one is told of the map.
   */
  public OsmMapListener listener;

  public static OsmMapFragment newInstance(MapOptions options) {
    OsmMapFragment fragment = new OsmMapFragment();
    Bundle args = new Bundle();
    args.putSerializable("options", options);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    MapOptions options = (MapOptions) getArguments().getSerializable("options");
    mapView = new OsmMapView(getActivity());
    mapView.setBuiltInZoomControls(options.zoomControls);
    if (listener != null)
      listener.onMapReady(mapView);
    return mapView;
  }
}
