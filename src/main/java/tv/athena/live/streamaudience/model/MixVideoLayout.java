/*
 * Describes how a mixed video is laid out, as a style plus one Params per placed picture, with
 * value equality over both so layouts built from the same numbers compare equal and hash alike.
 * LiveInfoParser builds one per video, holding a single zero-sized entry for the live's uid.
 */
package tv.athena.live.streamaudience.model;

import java.io.Serializable;
import java.util.List;

/** Where each mic's picture sits in a mixed video. */
public class MixVideoLayout implements Serializable {
    public enum Style { NA }

    public final Style style;
    public final List<Params> params;

    public MixVideoLayout(Style style, List<Params> params) {
        this.style = style;
        this.params = params;
    }

    public static class Params implements Serializable {
        public final int h;
        public final int w;
        public final int x;
        public final int y;
        public final int mic;
        public final long uid;

        public Params(int h, int w, int x, int y, int mic, long uid) {
            this.h = h;
            this.w = w;
            this.x = x;
            this.y = y;
            this.mic = mic;
            this.uid = uid;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Params p = (Params) o;
            // Equal only when all six fields match, so the same uid on another mic or at another
            // spot is a different entry.
            return h == p.h && w == p.w && x == p.x && y == p.y && mic == p.mic && uid == p.uid;
        }

        @Override
        public int hashCode() {
            // Hashes the six fields that equals compares, so equal Params always give equal
            // hashes.
            return java.util.Arrays.hashCode(new long[]{h, w, x, y, mic, uid});
        }

        @Override
        public String toString() {
            return "Params{h=" + h + ", w=" + w + ", x=" + x + ", y=" + y + ", mic=" + mic + ", uid=" + uid + '}';
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MixVideoLayout that = (MixVideoLayout) o;
        // Styles are enum constants, so identity is enough; the lists compare element by element
        // in order, so the same Params in another order make a different layout.
        return style == that.style && (params != null ? params.equals(that.params) : that.params == null);
    }

    @Override
    public int hashCode() {
        return 31 * style.hashCode() + (params != null ? params.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "MixVideoLayout{style=" + style + ", params=" + params + '}';
    }
}
