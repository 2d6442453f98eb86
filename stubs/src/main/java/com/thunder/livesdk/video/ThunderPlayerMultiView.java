package com.thunder.livesdk.video;

import android.content.Context;
import android.widget.FrameLayout;

/*
 * Stand-in for the Thunder A/V engine SDK (com.thunder.livesdk), which no registry serves. An engine,
 * its renderer and devices are not rebuilt: this keeps the members the live wrapper calls.
 */
/** A multi-seat video view: a plain layout. */
public class ThunderPlayerMultiView extends FrameLayout {
    public ThunderPlayerMultiView(Context context) {
        super(context);
    }
}
