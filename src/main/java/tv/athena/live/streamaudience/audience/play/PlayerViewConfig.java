/*
 * Mutable holder for a video view's scale and two z-order flags, with chainable setters so several
 * values can be set in one expression. Defaults are AspectFit with both flags false, and
 * MediaPlayManager copies these values into its own instance before pushing them to the engine.
 */
package tv.athena.live.streamaudience.audience.play;

import tv.athena.live.streamaudience.model.VideoScale;

public class PlayerViewConfig {

    public VideoScale scale = VideoScale.AspectFit;
    public boolean zOrderMediaOverlay = false;
    public boolean zOrderTop = false;

    /**
     * A null scale is ignored, so this setter never clears scale, though the public field can
     * still be assigned directly.
     */
    public PlayerViewConfig setScale(VideoScale scale) {
        if (scale != null) {
            this.scale = scale;
        }
        return this;
    }

    public PlayerViewConfig setZOrderMediaOverlay(boolean zOrderMediaOverlay) {
        this.zOrderMediaOverlay = zOrderMediaOverlay;
        return this;
    }

    public PlayerViewConfig setZOrderTop(boolean zOrderTop) {
        this.zOrderTop = zOrderTop;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlayerViewConfig that = (PlayerViewConfig) o;

        if (zOrderMediaOverlay != that.zOrderMediaOverlay) {
            return false;
        }
        if (zOrderTop != that.zOrderTop) {
            return false;
        }
        return scale == that.scale;
    }

    @Override
    public int hashCode() {
        // The hash mixes the same three fields that equals compares, with the usual multiply-by-31
        // scheme, so equal configs give equal hashes.
        int result = scale != null ? scale.hashCode() : 0;
        result = 31 * result + (zOrderMediaOverlay ? 1 : 0);
        result = 31 * result + (zOrderTop ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PlayerViewConfig{" +
                "scale=" + scale +
                ", zOrderMediaOverlay=" + zOrderMediaOverlay +
                ", zOrderTop=" + zOrderTop +
                '}';
    }
}
