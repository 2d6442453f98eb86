package tv.athena.live.streambase.model;

import java.util.List;

/**
 * The media config of the viewer side: bitrate thresholds between the video qualities and the
 * hardware decode modes (h264: 1 = on; h265: 1 = on, 2 = on where the engine allows it).
 */
public class MediaConfigs {
    private final Integer[] defaultThresholds;
    private final Integer[] fallbackThresholds;
    public final int h265HwDecodeMode;
    public final int h264HwDecodeMode;

    public MediaConfigs(List<Integer> defaultThresholds, List<Integer> fallbackThresholds,
                        int h265HwDecodeMode, int h264HwDecodeMode) {
        this.defaultThresholds = defaultThresholds == null ? null : defaultThresholds.toArray(new Integer[0]);
        this.fallbackThresholds = fallbackThresholds == null ? null : fallbackThresholds.toArray(new Integer[0]);
        this.h265HwDecodeMode = h265HwDecodeMode;
        this.h264HwDecodeMode = h264HwDecodeMode;
    }

    public Integer[] getDefaultThresholds() {
        return defaultThresholds;
    }

    public Integer[] getFallbackThresholds() {
        return fallbackThresholds;
    }

    @Override
    public String toString() {
        return "YLKMediaConfigs{default=" + java.util.Arrays.toString(defaultThresholds)
                + ", fallback=" + java.util.Arrays.toString(fallbackThresholds)
                + ", h265HwDecodeMode=" + h265HwDecodeMode + ", h264HwDecodeMode=" + h264HwDecodeMode + "}";
    }
}
