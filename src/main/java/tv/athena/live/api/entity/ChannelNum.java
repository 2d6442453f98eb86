package tv.athena.live.api.entity;

/**
 * A channel by its ids as the live server takes them: top channel sid and sub channel ssid, and
 * the media type the channel publishes with.
 */
public class ChannelNum {
    private final String sid;
    private final String ssid;
    private final int mediaType;

    public ChannelNum(String sid, String ssid) {
        this(sid, ssid, 0);
    }

    public ChannelNum(String sid, String ssid, int mediaType) {
        this.sid = sid;
        this.ssid = ssid;
        this.mediaType = mediaType;
    }

    public String getSid() {
        return sid;
    }

    public String getSsid() {
        return ssid;
    }

    public int getMediaType() {
        return mediaType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChannelNum)) return false;
        ChannelNum other = (ChannelNum) o;
        return java.util.Objects.equals(sid, other.sid) && java.util.Objects.equals(ssid, other.ssid)
                && mediaType == other.mediaType;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(sid, ssid, mediaType);
    }

    @Override
    public String toString() {
        return "ChannelNum(sid=" + sid + ", ssid=" + ssid + ", mediaType=" + mediaType + ")";
    }
}
