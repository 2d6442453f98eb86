package tv.athena.live.streamaudience.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.model.MediaConfigs;

/**
 * The gear a line query asks for, and the gears of the same encoder (100 h264, 101 h265) that the
 * viewer config defines, so that the server can answer for any of them.
 */
public class QueryGearInfo {
    private final GearInfo queryGear;
    private final List<GearInfo> gears;

    public QueryGearInfo(GearInfo queryGear, List<GearInfo> gears) {
        this.queryGear = queryGear;
        this.gears = gears;
    }

    /** Null for a stream without video or gear. */
    public static QueryGearInfo fromStreamInfo(StreamInfo streamInfo) {
        if (streamInfo == null || streamInfo.video == null || streamInfo.video.videoGearInfo == null) {
            return null;
        }
        VideoInfo video = streamInfo.video;
        MediaConfigs configs = SdkContext.getInstance().getMediaConfig();
        List<GearInfo> gears = Collections.emptyList();
        if (configs != null) {
            gears = video.encode == 101 ? configs.getH265Gears() : configs.getH264Gears();
        }
        GearInfo query = null;
        for (GearInfo g : gears) {
            if (g != null && g.gear == video.videoGearInfo.gear) {
                query = g;
                break;
            }
        }
        if (query == null) {
            query = new GearInfo(video.videoGearInfo.gear, video.encode == 101 ? 1 : 0,
                    video.width, video.height, video.codeRate, video.fps);
        }
        return new QueryGearInfo(query, new ArrayList<>(gears));
    }

    public GearInfo getQueryGear() {
        return queryGear;
    }

    public List<GearInfo> getGears() {
        return gears;
    }

    /** One gear of the viewer config: quality 0 for h264, 1 for h265. */
    public static class GearInfo {
        public final int gear;
        public final int quality;
        public final int width;
        public final int height;
        public final int bitRate;
        public final int frameRate;

        public GearInfo(int gear, int quality, int width, int height, int bitRate, int frameRate) {
            this.gear = gear;
            this.quality = quality;
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.frameRate = frameRate;
        }

        @Override
        public String toString() {
            return "GearInfo{gear=" + gear + ", quality=" + quality + ", " + width + "x" + height
                    + ", bitRate=" + bitRate + ", frameRate=" + frameRate + '}';
        }
    }
}
