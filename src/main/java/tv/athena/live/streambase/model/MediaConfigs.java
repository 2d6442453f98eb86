/*
 * Holds the viewer media config in one of two shapes. The gear constructor stores per-encoder gear
 * lists and the encoder map and leaves both threshold arrays null. The threshold constructor
 * copies two bitrate lists into arrays and keeps the empty gear and encoder defaults. Both
 * constructors set the decode modes, and every getter returns the stored object itself.
 */
package tv.athena.live.streambase.model;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import tv.athena.live.streamaudience.model.QueryGearInfo.GearInfo;

/**
 * The media config of the viewer side: bitrate thresholds between the video qualities and the
 * hardware decode modes (h264: 1 = on; h265: 1 = on, 2 = on where the engine allows it).
 */
public class MediaConfigs {
    /**
     * Null when built by the gear constructor or from a null list; callers must check before
     * indexing.
     */
    private final Integer[] defaultThresholds;
    private final Integer[] fallbackThresholds;
    public final int h265HwDecodeMode;
    public final int h264HwDecodeMode;
    /**
     * These defaults are replaced only by the gear constructor, so the threshold form always
     * reports empty gears and an empty encoder map.
     */
    private List<GearInfo> h264Gears = Collections.emptyList();
    private List<GearInfo> h265Gears = Collections.emptyList();
    private Map<Integer, Integer> encoderConf = Collections.emptyMap();

    /** The viewer config: gears per encoder, decode modes and the encoder preferred per gear. */
    public MediaConfigs(List<GearInfo> h264Gears, List<GearInfo> h265Gears, int h265HwDecodeMode,
                        int h264HwDecodeMode, Map<Integer, Integer> encoderConf) {
        // Chains with null lists, so the threshold arrays of a gear-based config are null rather
        // than empty.
        this(null, null, h265HwDecodeMode, h264HwDecodeMode);
        // The lists and the map are stored as given, not copied; passing null overrides the empty
        // default with null.
        this.h264Gears = h264Gears;
        this.h265Gears = h265Gears;
        this.encoderConf = encoderConf;
    }

    public MediaConfigs(List<Integer> defaultThresholds, List<Integer> fallbackThresholds,
                        int h265HwDecodeMode, int h264HwDecodeMode) {
        // toArray takes a snapshot, so later changes to the caller's list do not reach this
        // config.
        this.defaultThresholds = defaultThresholds == null ? null : defaultThresholds.toArray(new Integer[0]);
        this.fallbackThresholds = fallbackThresholds == null ? null : fallbackThresholds.toArray(new Integer[0]);
        this.h265HwDecodeMode = h265HwDecodeMode;
        this.h264HwDecodeMode = h264HwDecodeMode;
    }

    public List<GearInfo> getH264Gears() {
        return h264Gears;
    }

    public List<GearInfo> getH265Gears() {
        return h265Gears;
    }

    public Map<Integer, Integer> getEncoderConf() {
        return encoderConf;
    }

    /**
     * Returns the internal array, so a write into it changes this config for every reader.
     */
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
                + ", h264Gears=" + h264Gears + ", h265Gears=" + h265Gears + ", encoderConf=" + encoderConf
                + ", h265HwDecodeMode=" + h265HwDecodeMode + ", h264HwDecodeMode=" + h264HwDecodeMode + "}";
    }
}
