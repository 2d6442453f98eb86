package tv.athena.live.streamaudience.utils;

import tv.athena.live.streamaudience.model.VideoScale;

/** Maps a VideoScale onto the Thunder engine's scale modes (0 fill, 1 aspect fit, 2 clip). */
public class VideoScaleUtils {
    public static int toScaleMode(VideoScale scale) {
        if (scale == null) {
            return 2;
        }
        switch (scale) {
            case FillParent:
                return 0;
            case AspectFit:
                return 1;
            default:
                return 2;
        }
    }
}
