/*
 * Carries every attribute of a stream's video, from size, code rate, encoder and fps to stage,
 * gear, tags, Thunder address and line info, set once by the constructor. Only ver can change
 * afterwards. Because equality ignores everything but the two identity keys, two reads of one
 * stream with other sizes, rates or versions still match, which keeps StreamInfo equality stable
 * across updates.
 */
package tv.athena.live.streamaudience.model;

import java.io.Serializable;
import java.util.Set;

/**
 * The video half of a stream, built like AudioInfo from the server's stream attributes. Identity
 * is appId plus streamName, as for AudioInfo.
 */
public class VideoInfo implements Serializable {
    public final String appId;
    public final String streamName;
    public final String streamKey;
    /**
     * The one non-final field, so a version can be changed on an existing object; it plays no part
     * in equals or hashCode.
     */
    public long ver;
    public final int source;
    public final boolean isMultSource;
    public final int width;
    public final int height;
    public final int supportCDN;
    public final int codeRate;
    /**
     * Encoder id: QueryGearInfo treats 101 as h265 and anything else as h264, and LiveInfoParser
     * defaults it to 100.
     */
    public final int encode;
    public final int fps;
    public final int pair;
    public final BuzInfo buzInfo;
    public final MixVideoLayout mixLayout;
    public final boolean isMix;
    public final String stage;
    public final VideoGearInfo videoGearInfo;
    /**
     * StreamFilter with mobileOnly set keeps this video only when this set is null or contains
     * "mob".
     */
    public final Set<String> tags;
    public final ThunderInfo thunderInfo;
    public final StreamLineInfo streamLineInfo;

    public VideoInfo(String appId, String streamName, String streamKey, long ver, int source, boolean isMultSource,
                     int width, int height, int supportCDN, int codeRate, int encode, int fps, int pair,
                     BuzInfo buzInfo, MixVideoLayout mixLayout, boolean isMix, String stage,
                     VideoGearInfo videoGearInfo, Set<String> tags, ThunderInfo thunderInfo,
                     StreamLineInfo streamLineInfo) {
        this.appId = appId;
        this.streamName = streamName;
        this.streamKey = streamKey;
        this.ver = ver;
        this.source = source;
        this.isMultSource = isMultSource;
        this.width = width;
        this.height = height;
        this.supportCDN = supportCDN;
        this.codeRate = codeRate;
        this.encode = encode;
        this.fps = fps;
        this.pair = pair;
        this.buzInfo = buzInfo;
        this.mixLayout = mixLayout;
        this.isMix = isMix;
        this.stage = stage;
        this.videoGearInfo = videoGearInfo;
        this.tags = tags;
        this.thunderInfo = thunderInfo;
        this.streamLineInfo = streamLineInfo;
    }

    /**
     * Leaves out ver, source, isMultSource, supportCDN, buzInfo, mixLayout, tags and
     * streamLineInfo, so those never show in logs.
     */
    @Override
    public String toString() {
        return "VideoInfo{" +
                "appId='" + appId + '\'' +
                ", streamName='" + streamName + '\'' +
                ", streamKey='" + streamKey + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", codeRate=" + codeRate +
                ", encode=" + encode +
                ", fps=" + fps +
                ", pair=" + pair +
                ", isMix=" + isMix +
                ", stage='" + stage + '\'' +
                ", videoGearInfo=" + videoGearInfo +
                ", thunderInfo=" + thunderInfo +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VideoInfo that = (VideoInfo) o;
        // Null-safe on both keys: a null appId or streamName matches only a null in the other
        // object.
        if (appId != null ? !appId.equals(that.appId) : that.appId != null) return false;
        return streamName != null ? streamName.equals(that.streamName) : that.streamName == null;
    }

    @Override
    public int hashCode() {
        // Same two keys as equals, so changing ver after the object is in a hash set or map does
        // not move it.
        int result = appId != null ? appId.hashCode() : 0;
        result = 31 * result + (streamName != null ? streamName.hashCode() : 0);
        return result;
    }
}
