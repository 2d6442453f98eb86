package tv.athena.live.streamaudience.model;

import java.util.ArrayList;
import java.util.List;

/** Filters of a live's streams. */
public class StreamFilters {

    /**
     * Keeps the streams this client can play: audio-only streams, and, when mobileOnly is set,
     * only the videos tagged "mob".
     */
    public static class StreamFilter {
        private final boolean mobileOnly;

        public StreamFilter(boolean mobileOnly) {
            this.mobileOnly = mobileOnly;
        }

        public List<StreamInfo> filter(List<StreamInfo> streams) {
            List<StreamInfo> result = new ArrayList<>();
            if (streams == null) {
                return result;
            }
            for (StreamInfo stream : streams) {
                if (stream == null) {
                    continue;
                }
                if (!mobileOnly || stream.video == null || stream.video.tags == null
                        || stream.video.tags.contains("mob")) {
                    result.add(stream);
                }
            }
            return result;
        }
    }
}
