/*
 * Receives the answer of a text search on the main thread.
 */
package unnamed;

import android.app.ProgressDialog;

import com.melbebex.fakegps.Main;
import com.melbebex.fakegps.R;

/** Ends a search: the progress dialog goes, and the map moves to the first place found. */
public final class SearchResultCallback implements LocationCallback {
  final Main main;
  final ProgressDialog progress;

  public SearchResultCallback(Main main, ProgressDialog progress) {
    this.main = main;
    this.progress = progress;
  }

  @Override
  public final void onLocation(LocationSample[] places) {
    // places always has at least one entry because LocationUtils turns an empty result list into
    // an error; every later place is ignored.
    progress.dismiss();
    main.moveTo(places[0].latitude, places[0].longitude, 0);
  }

  @Override
  public final void onError(Exception error) {
    // Every failure, whether from the network or a lack of matches, shows the same not-found
    // message.
    progress.dismiss();
    main.showMessage(main.getString(R.string.err_not_found));
  }
}
