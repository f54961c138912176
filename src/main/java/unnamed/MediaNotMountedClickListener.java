/*
 * Ignores which button was pressed and finishes Main, so the activity ends rather than running a
 * map without its storage.
 */
package unnamed;

import android.content.DialogInterface;

import com.melbebex.fakegps.Main;

/** OK on the storage alert closes Main: the OpenStreetMap map keeps its tiles on that storage. */
public final class MediaNotMountedClickListener implements DialogInterface.OnClickListener {
  final Main main;

  public MediaNotMountedClickListener(Main main) {
    this.main = main;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    main.finish();
  }
}
