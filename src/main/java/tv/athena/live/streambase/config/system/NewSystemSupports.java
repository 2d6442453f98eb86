/*
 * Decides whether a channel may use the new system from a list of channel ids in either whitelist
 * or blacklist mode.
 */
package tv.athena.live.streambase.config.system;

import java.util.List;

import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.utils.SafeParser;

public class NewSystemSupports {

    public enum Mode {
        WhiteList,
        BlackList
    }

    private final Mode mode;
    private final List<Long> cids;

    public NewSystemSupports(Mode mode, List<Long> cids) {
        this.mode = mode;
        this.cids = cids;
    }

    /**
     * Allowed when list membership matches the mode: whitelist needs the id present, blacklist
     * needs it absent, so blacklist with an empty list allows every channel.
     */
    public boolean isCidAllowed(Channel channel) {
        boolean white = mode == Mode.WhiteList;
        boolean exist = cids.contains(SafeParser.parseLongSafely(channel.channelId));
        return white == exist;
    }

    @Override
    public String toString() {
        return "<system params (mode: " + mode.name() + ", cids: " + cids + ")>";
    }
}
