package tv.athena.live.streamaudience.model;

import java.util.Map;

/** What a player tells its listeners when a live's lines, code rate or stream change. */
public class PlayerEvent {

    /** The code rate of each gear of a live's streams. */
    public static class LineChanged {
        public final long uid;
        public final Map<VideoGearInfo, Integer> gearCodeRates;

        public LineChanged(long uid, Map<VideoGearInfo, Integer> gearCodeRates) {
            this.uid = uid;
            this.gearCodeRates = gearCodeRates;
        }

        @Override
        public String toString() {
            return "LineChanged{uid=" + uid + ", gearCodeRates=" + gearCodeRates + '}';
        }
    }

    /** The code rate of the playing gear changed. */
    public static class VideoCodeRateChanged {
        public final long uid;
        public final Integer codeRate;
        public final VideoGearInfo gearInfo;

        public VideoCodeRateChanged(long uid, Integer codeRate, VideoGearInfo gearInfo) {
            this.uid = uid;
            this.codeRate = codeRate;
            this.gearInfo = gearInfo;
        }

        @Override
        public String toString() {
            return "VideoCodeRateChanged{uid=" + uid + ", codeRate=" + codeRate + ", gearInfo=" + gearInfo + '}';
        }
    }

    /** The playing stream's size or encoder changed. */
    public static class StreamSwitched {
        public final int width;
        public final int height;
        public final int encode;

        public StreamSwitched(int width, int height, int encode) {
            this.width = width;
            this.height = height;
            this.encode = encode;
        }

        @Override
        public String toString() {
            return "StreamSwitched{" + width + "x" + height + ", encode=" + encode + '}';
        }
    }
}
