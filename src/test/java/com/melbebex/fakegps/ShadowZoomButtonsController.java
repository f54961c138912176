package com.melbebex.fakegps;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implements;

/** Host part: Robolectric's own ZoomButtonsController shadow breaks osmdroid; this empty one lets the real class run. */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtonsController {
}
