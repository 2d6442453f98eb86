package tv.athena.live.streambase.model;

/**
 * Video quality levels, low to high; VideoQualityCalc maps a bitrate onto them.
 */
public enum VideoQuality {
    Smooth,
    Standard,
    High,
    Super;

    public static String description(VideoQuality quality) {
        return quality == null ? "Unknown" : quality.name();
    }
}
