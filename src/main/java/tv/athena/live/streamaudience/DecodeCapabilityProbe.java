package tv.athena.live.streamaudience;

/**
 * Tells the CDN player engine whether hardware decoding may be used for each codec.
 */
public interface DecodeCapabilityProbe {
    boolean isH264Supported();

    boolean isH265Supported();
}
