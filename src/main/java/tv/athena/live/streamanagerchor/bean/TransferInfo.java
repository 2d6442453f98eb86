/*
 * Describes where one user's stream is transferred: the target channel and sub-channel ids copied
 * as strings, a mic slot and a media filter. Equality uses only the uid and the target channel.
 */
package tv.athena.live.streamanagerchor.bean;

import java.io.Serializable;

import tv.athena.live.streambase.model.Channel;

public class TransferInfo implements Serializable {
    public final long uid;
    /**
     * 目的频道
     */
    public final String toCidStr;
    public final String toSidStr;
    public final int micNo;
    public FilterType filterType;

    public enum FilterType {
        Nil,
        Video,
        Audio
    }

    /**
     * Defaults filterType to Nil; a null uid or channel throws NullPointerException.
     */
    public TransferInfo(Long uid, Channel channel, int micNo) {
        this(uid, channel, micNo, FilterType.Nil);
    }

    public TransferInfo(Long uid, Channel channel, int micNo, FilterType type) {
        this.uid = uid;
        this.toCidStr = channel.channelId;
        this.toSidStr = channel.subChannelId;
        this.micNo = micNo;
        this.filterType = type;
    }

    /**
     * micNo and filterType are ignored, so two infos that differ only there are equal; toSidStr
     * may be null, but toCidStr must not be.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TransferInfo info = (TransferInfo) o;
        if (uid != info.uid) return false;
        if (!toCidStr.equals(info.toCidStr)) return false;
        return toSidStr == null ? info.toSidStr == null : toSidStr.equals(info.toSidStr);
    }

    @Override
    public int hashCode() {
        // Leaves out uid, which equals does compare; this stays consistent because equal objects
        // always share the same cid and sid, and so the same hash.
        int result = toCidStr.hashCode();
        result += toSidStr == null ? 0 : toSidStr.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "TransferInfo{" +
                ", cid=" + toCidStr +
                ", sid=" + toSidStr +
                ", micNo=" + micNo +
                ", filterType=" + filterType +
                '}';
    }
}
