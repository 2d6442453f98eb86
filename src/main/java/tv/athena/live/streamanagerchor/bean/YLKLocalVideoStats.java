package tv.athena.live.streamanagerchor.bean;

import tv.athena.live.thunderapi.ThunderEventHandler2;

/**
 * The local video statistics handed to the publisher's listener.
 */
public class YLKLocalVideoStats {
    private ThunderEventHandler2.LocalStats stats;

    public void setThunderVideoStats(ThunderEventHandler2.LocalStats stats) {
        this.stats = stats;
    }

    @Override
    public String toString() {
        if (stats == null) {
            return "YLKLocalVideoStats{}";
        }
        // read back under the names the wrapper's converter stored them
        return "YLKLocalVideoStats{sentBitrate=" + stats.cpuAppUsage + ", sentFrameRate=" + stats.cpuTotalUsage
                + ", encodedWidth=" + stats.rxPacketLoss + ", encodedHeight=" + stats.txBitrate + "}";
    }
}
