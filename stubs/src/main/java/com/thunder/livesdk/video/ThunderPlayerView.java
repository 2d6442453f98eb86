package com.thunder.livesdk.video;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/*
 * Stand-in for the Thunder A/V engine SDK (com.thunder.livesdk), which no registry serves. An engine,
 * its renderer and devices are not rebuilt: this keeps the members the live wrapper calls.
 */
/** A remote video view: a plain layout holding the surface the engine would render into. */
public class ThunderPlayerView extends FrameLayout {
    private final SurfaceView surface;

    public ThunderPlayerView(Context context) {
        super(context);
        surface = new SurfaceView(context);
        addView(surface);
    }

    public SurfaceView getView() {
        return surface;
    }
}
