package com.thunder.livesdk;

/*
 * Stand-in for the Thunder A/V engine SDK (com.thunder.livesdk), which no registry serves. An engine,
 * its renderer and devices are not rebuilt: this keeps the members the live wrapper calls.
 */
public class ThunderVideoEncoderConfiguration {
    /** The play type (e.g. a quality level) and the publish mode the encoder is set up for. */
    public final int playType;
    public final int publishMode;

    public ThunderVideoEncoderConfiguration(int playType, int publishMode) {
        this.playType = playType;
        this.publishMode = publishMode;
    }
}
