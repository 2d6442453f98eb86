package tv.athena.live.streambase.model;

/**
 * A live channel: top channel id and sub channel id (the top id again when there is no sub
 * channel); fastAccess marks a join that came with the stream json.
 */
public class Channel {
    public final String channelId;
    public final String subChannelId;
    public final boolean fastAccess;

    public Channel(String channelId) {
        this(channelId, channelId, false);
    }

    public Channel(String channelId, String subChannelId) {
        this(channelId, subChannelId, false);
    }

    public Channel(String channelId, String subChannelId, boolean fastAccess) {
        this.channelId = channelId;
        this.subChannelId = subChannelId;
        this.fastAccess = fastAccess;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Channel)) return false;
        Channel that = (Channel) o;
        return java.util.Objects.equals(channelId, that.channelId)
                && java.util.Objects.equals(subChannelId, that.subChannelId);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(channelId, subChannelId);
    }

    @Override
    public String toString() {
        return "Channel{" + channelId + "/" + subChannelId + (fastAccess ? ", fastAccess" : "") + "}";
    }
}
