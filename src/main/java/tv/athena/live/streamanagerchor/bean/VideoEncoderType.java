package tv.athena.live.streamanagerchor.bean;

/**
 * The video encoder a live config runs on: hardware or software, H.264 or H.265.
 */
public enum VideoEncoderType {
    HARD_ENCODER_H264,
    SOFT_ENCODER_X264,
    HARD_ENCODER_H265,
    SOFT_ENCODER_H265,
    ERROR
}
