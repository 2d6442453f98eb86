package com.thunder.livesdk.video;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/*
 * Stand-in for the Thunder A/V engine SDK (com.thunder.livesdk), which no registry serves. An engine,
 * its renderer and devices are not rebuilt: this keeps the members the live wrapper calls.
 */
/** The local camera preview: a plain layout holding the surface the camera would draw into. */
public class ThunderPreviewView extends FrameLayout {
    private final SurfaceView surface;

    public ThunderPreviewView(Context context) {
        super(context);
        surface = new SurfaceView(context);
        addView(surface);
    }

    public SurfaceView getSurfaceView() {
        return surface;
    }
}
