/*
 * Describes one audio stream: its identity (appId, streamName, streamKey), mixing and multi-source
 * flags, CDN support, version, code rate, and Thunder and stream-line info. Equality and hashing
 * use only appId and streamName, so instances that differ in other fields compare equal and count
 * once in a HashSet, as in LiveInfo.getAudioSet. clone builds a new instance with the same field
 * values.
 */
package tv.athena.live.streamaudience.model;

import java.io.Serializable;

public class AudioInfo implements Serializable, Cloneable {

    /**
     * proto audio info string
     * stream audio info protocol string
     */
    public final String streamName;

    public final String appId;

    public final int source;

    public final String stage;

    public final int pair;    //1表示单路混音，0表示多路

    public final boolean isMix;//0单路,1混音

    //stream cdn support
    public final int supportCDN;

    /**
     * The only non-final field, so it can change after construction. clone copies it, but equals
     * ignores it.
     */
    public long ver;

    public final String streamKey;//用于标识同一路流在00/直播间的唯一ID

    public final ThunderInfo thunderInfo;//Thunder信息

    public final StreamLineInfo streamLineInfo;

    public final int codeRate;

    //是否多源混音
    public final boolean isMultSource;

    /**
     * The parameter order differs from the field order (streamKey is third, isMultSource is
     * fifth), so positional arguments must follow this signature.
     */
    public AudioInfo(String appId, String streamName, String streamKey, int source, boolean isMultSource,
                     int supportCDN, long ver, int pair, boolean isMix, String stage, int codeRate, ThunderInfo thunderInfo,
                     StreamLineInfo streamLineInfo) {
        this.appId = appId;
        this.streamName = streamName;
        this.streamKey = streamKey;
        this.source = source;
        this.pair = pair;
        this.isMix = isMix;
        this.stage = stage;
        this.supportCDN = supportCDN;
        this.ver = ver;
        //taken from json msg
        this.codeRate = codeRate;
        this.isMultSource = isMultSource;
        this.thunderInfo = thunderInfo;
        this.streamLineInfo = streamLineInfo;


    }

    @Override
    public AudioInfo clone() {
        // A shallow copy: thunderInfo and streamLineInfo are the same object references in both
        // instances.
        return new AudioInfo(appId, streamName, streamKey, source, isMultSource, supportCDN, ver, pair, isMix, stage, codeRate, thunderInfo, streamLineInfo);
    }

    @Override
    public String toString() {
        // codeRate is not included in this text.
        return "AudioInfo{" +
                "appId='" + appId + '\'' +
                ", streamName='" + streamName + '\'' +
                ", pair=" + pair +
                ", isMix=" + isMix +
                ", supportCDN=" + supportCDN +
                ", source=" + source +
                ", isMultSource=" + isMultSource +
                ", streamKey='" + streamKey + '\'' +
                ", thunderInfo=" + thunderInfo +
                ", ver=" + ver +
                ", stage='" + stage + '\'' +
                ", streamLineInfo=" + streamLineInfo +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AudioInfo audioInfo = (AudioInfo) o;

        // Null-safe: two null appIds count as equal, and a null compares unequal to a non-null
        // value.
        if (appId != null ? !appId.equals(audioInfo.appId) : audioInfo.appId != null)
            return false;
        return streamName != null ? streamName.equals(audioInfo.streamName) : audioInfo.streamName == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping equal objects at equal hashes.
        int result = appId != null ? appId.hashCode() : 0;
        result = 31 * result + (streamName != null ? streamName.hashCode() : 0);
        return result;
    }

}
