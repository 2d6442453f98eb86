package com.bratevik.protocol;

/** Constants of channel properties. */
public class ProtoConstants {
    /** Values of the channel's mic-mode property (TagInfo.TAG_275). */
    public static class MicMode {
        public static final int TEMPLATE_MODE = 3;
    }
}
