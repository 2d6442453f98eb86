/*
 * Wraps the engine's room statistics in an immutable holder: each RoomStats value is fixed when it
 * is built and read through its public final fields.
 */
package tv.athena.live.thunderapi.entity;

/**
 * Statistics the engine reports about the room.
 */
public class EntityStats {
    /** Room totals: duration, bytes and bitrates sent (tx) and received (rx), delay and loss. */
    public static class RoomStats {
        /**
         * Each field is final, so a RoomStats is a fixed snapshot that never changes after
         * construction.
         */
        public final int totalDuration;
        public final int txBitrate;
        public final int rxBitrate;
        public final int txBytes;
        public final int rxBytes;
        public final int txAudioBytes;
        public final int rxAudioBytes;
        public final int txVideoBytes;
        public final int rxVideoBytes;
        public final int txAudioBitrate;
        public final int rxAudioBitrate;
        public final int txVideoBitrate;
        public final int rxVideoBitrate;
        public final int lastmileDelay;
        public final int txPacketLossRate;
        public final int rxPacketLossRate;

        /**
         * Takes sixteen ints in the order the fields are declared; since every argument is an int,
         * swapped arguments still compile, so call sites must keep this exact order.
         */
        public RoomStats(int totalDuration, int txBitrate, int rxBitrate, int txBytes, int rxBytes,
                         int txAudioBytes, int rxAudioBytes, int txVideoBytes, int rxVideoBytes,
                         int txAudioBitrate, int rxAudioBitrate, int txVideoBitrate, int rxVideoBitrate,
                         int lastmileDelay, int txPacketLossRate, int rxPacketLossRate) {
            // Each argument is stored as given, with no range or sign check, so negative values
            // pass through unchanged.
            this.totalDuration = totalDuration;
            this.txBitrate = txBitrate;
            this.rxBitrate = rxBitrate;
            this.txBytes = txBytes;
            this.rxBytes = rxBytes;
            this.txAudioBytes = txAudioBytes;
            this.rxAudioBytes = rxAudioBytes;
            this.txVideoBytes = txVideoBytes;
            this.rxVideoBytes = rxVideoBytes;
            this.txAudioBitrate = txAudioBitrate;
            this.rxAudioBitrate = rxAudioBitrate;
            this.txVideoBitrate = txVideoBitrate;
            this.rxVideoBitrate = rxVideoBitrate;
            this.lastmileDelay = lastmileDelay;
            this.txPacketLossRate = txPacketLossRate;
            this.rxPacketLossRate = rxPacketLossRate;
        }
    }
}
