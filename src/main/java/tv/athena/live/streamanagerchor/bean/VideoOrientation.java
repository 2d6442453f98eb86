package tv.athena.live.streamanagerchor.bean;

/**
 * Orientation of the captured video.
 */
public enum VideoOrientation {
    Portrait,
    Landscape
}
