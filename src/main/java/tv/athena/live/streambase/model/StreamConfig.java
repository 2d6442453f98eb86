package tv.athena.live.streambase.model;

import tv.athena.live.streambase.config.ConfigProvider;

/**
 * The media-meta keys the SDK fetches its configs under; the app's ConfigProvider gives the prefix
 * of its own keys.
 */
public class StreamConfig {
    public final String liveMetaKey;
    public final String anchorConfigKey;
    public final String viewerConfigKey;
    public final String vodPlayerConfigKey;

    public StreamConfig() {
        this("");
    }

    public StreamConfig(ConfigProvider provider) {
        this(provider == null || provider.getConfigValue() == null ? "" : provider.getConfigValue());
    }

    private StreamConfig(String prefix) {
        liveMetaKey = prefix + "liveMeta";
        anchorConfigKey = prefix + "anchorConfig";
        viewerConfigKey = prefix + "viewerConfig";
        vodPlayerConfigKey = prefix + "vodPlayerConfig";
    }

    /** The encoder preferred per gear (100 h264, 101 h265), as the viewer config's gearEncoderConf gives it. */
    public java.util.Map<Integer, Integer> getPreferredEncodeMap() {
        MediaConfigs configs = tv.athena.live.streambase.SdkContext.getInstance().getMediaConfig();
        return configs != null ? configs.getEncoderConf() : java.util.Collections.<Integer, Integer>emptyMap();
    }

    @Override
    public String toString() {
        return "StreamConfig{" + liveMetaKey + ", " + anchorConfigKey + ", " + viewerConfigKey + ", " + vodPlayerConfigKey + "}";
    }
}
