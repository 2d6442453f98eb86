package tv.athena.live.thunderapi.yyvideolib;

/**
 * Constants of the video library, mapped by ordinal onto the engine's own.
 */
public class AthConstant {
    public enum MultiLianmaiMode {
        NormalMode,
        MultiMode
    }
}
