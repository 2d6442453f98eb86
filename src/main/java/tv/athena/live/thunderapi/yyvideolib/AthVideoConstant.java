package tv.athena.live.thunderapi.yyvideolib;

/**
 * Video view constants, mapped by ordinal onto the player's own.
 */
public class AthVideoConstant {
    public enum ViewType {
        SurfaceView,
        TextureView
    }
}
