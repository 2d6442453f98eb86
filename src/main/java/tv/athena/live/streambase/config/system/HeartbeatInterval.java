/*
 * Immutable pair of heartbeat periods in seconds, one for video and one for audio-only streams;
 * SystemConfigManager falls back to 5 and 30.
 */
package tv.athena.live.streambase.config.system;

public class HeartbeatInterval {
    public final long videoHeartbeatSec;
    public final long audioOnlyHeartbeatSec;

    public HeartbeatInterval(long videoHeartbeatSec, long audioOnlyHeartbeatSec) {
        this.videoHeartbeatSec = videoHeartbeatSec;
        this.audioOnlyHeartbeatSec = audioOnlyHeartbeatSec;
    }

    @Override
    public String toString() {
        return "HeartbeatIntervalSec{" +
                "video = " + videoHeartbeatSec + "s, audioOnly = " + audioOnlyHeartbeatSec + "s}";
    }
}
