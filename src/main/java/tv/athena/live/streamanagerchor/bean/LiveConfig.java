/*
 * Holds one set of stream push settings: resolution, several rate values, frame rate, a gear
 * number and a name. Gson reads two of the fields from the keys thunder_pubmode and
 * thunder_playtype. Identity fields and the max rate are fixed at construction. Width, height, the
 * other rates and frame rate stay writable, so a caller can adjust them afterwards.
 */
package tv.athena.live.streamanagerchor.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 直播推流功能的配置类
 *
 */
public class LiveConfig {

    public final int key;
    public final int isDefault;
    public int width;
    public int height;
    public int currate;
    public int codeRate;
    public final int maxrate;
    public int frameRate;

    @SerializedName(value = "thunder_pubmode")
    public final int thunderPubmode;

    @SerializedName(value = "thunder_playtype")
    public final int thunderPlayType;

    public final int gear;
    public final String name;

    /**
     * The constructor does not set this field, so it stays null until setEncodeType is called, and
     * toString prints null until then.
     */
    private VideoEncoderType encodeType;

    /**
     * Arguments arrive as codeRate then currate, the reverse of the field order, so callers must
     * follow this parameter list rather than the field declarations.
     */
    public LiveConfig(int key, int isDefault, int width, int height, int codeRate, int currate,
                      int frameRate, int maxrate, int thunderPubmode,
                      int thunderPlayType, int gear, String name) {
        this.key = key;
        this.isDefault = isDefault;
        this.width = width;
        this.height = height;
        this.currate = currate;
        this.codeRate = codeRate;
        this.maxrate = maxrate;
        this.frameRate = frameRate;
        this.thunderPubmode = thunderPubmode;
        this.thunderPlayType = thunderPlayType;
        this.gear = gear;
        this.name = name;
    }

    public VideoEncoderType getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(VideoEncoderType encodeType) {
        this.encodeType = encodeType;
    }

    @Override
    public String toString() {
        return " LiveConfig{" +
                " key=" + key +
                ", isDefault=" + isDefault +
                ", width=" + width +
                ", height=" + height +
                ", codeRate=" + codeRate +
                ", currate=" + currate +
                ", frameRate=" + frameRate +
                ", maxrate=" + maxrate +
                ", thunderPubmode=" + thunderPubmode +
                ", thunderPlayType=" + thunderPlayType +
                ", gear=" + gear +
                ", name='" + name + '\'' +
                ", encodeType=" + encodeType +
                '}';
    }
}
