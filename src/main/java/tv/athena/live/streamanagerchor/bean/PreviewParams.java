package tv.athena.live.streamanagerchor.bean;

/**
 * How the camera preview is drawn: the render (scale) mode and the mirror mode.
 */
public class PreviewParams {
    private final int renderMode;
    private final int videoMirrorMode;

    public PreviewParams(int renderMode, int videoMirrorMode) {
        this.renderMode = renderMode;
        this.videoMirrorMode = videoMirrorMode;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public int getVideoMirrorMode() {
        return videoMirrorMode;
    }

    @Override
    public String toString() {
        return "PreviewParams{renderMode=" + renderMode + ", mirrorMode=" + videoMirrorMode + "}";
    }
}
