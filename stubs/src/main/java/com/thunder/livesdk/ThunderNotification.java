package com.thunder.livesdk;

/*
 * Stand-in for the Thunder A/V engine SDK (com.thunder.livesdk), which no registry serves. An engine,
 * its renderer and devices are not rebuilt: this keeps the members the live wrapper calls.
 */
public class ThunderNotification {
    public static class RoomStats {
        public int totalDuration;
        public int txBitrate;
        public int rxBitrate;
        public int txBytes;
        public int rxBytes;
        public int txAudioBytes;
        public int rxAudioBytes;
        public int txVideoBytes;
        public int rxVideoBytes;
        public int txAudioBitrate;
        public int rxAudioBitrate;
        public int txVideoBitrate;
        public int rxVideoBitrate;
        public int lastmileDelay;
        public int txPacketLossRate;
        public int rxPacketLossRate;
    }
}
