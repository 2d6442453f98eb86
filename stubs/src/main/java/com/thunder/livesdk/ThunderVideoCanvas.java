package com.thunder.livesdk;

/*
 * Stand-in for the Thunder A/V engine SDK (com.thunder.livesdk), which no registry serves. An engine,
 * its renderer and devices are not rebuilt: this keeps the members the live wrapper calls.
 */
public class ThunderVideoCanvas {
    public final Object view;
    public final int renderMode;
    public final String uid;
    public final int seatIndex;

    public ThunderVideoCanvas(Object view, int renderMode, String uid, int seatIndex) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
        this.seatIndex = seatIndex;
    }
}
