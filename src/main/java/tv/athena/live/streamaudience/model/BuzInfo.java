/*
 * Carries two ints, lianmaiType and seat, plus a string map extend. The constructors copy the
 * given map into a new HashMap, so later changes to the caller's map do not reach this object. The
 * extend field itself is a public HashMap that callers can change.
 */
package tv.athena.live.streamaudience.model;

import com.bratevik.utils.CollectionUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务透传信息（连麦类型，主客标识等，客户端与业务服务器自定义）
 */

public class BuzInfo implements Serializable, Cloneable {

    public final int lianmaiType;
    public final int seat;
    public final Map<String, String> extend;

    /**
     * Gives an empty extend map.
     */
    public BuzInfo(int lianmaiType, int seat) {
        this(lianmaiType, seat, new HashMap<String, String>());
    }

    public BuzInfo(int lianmaiType, int seat, Map<String, String> extend) {
        this.lianmaiType = lianmaiType;
        this.seat = seat;
        // Always a fresh map owned by this instance, never the caller's map.
        this.extend = new HashMap<>();
        // An empty input map leaves extend empty.
        if (!CollectionUtils.isEmpty(extend)) {
            this.extend.putAll(extend);
        }
    }

    @Override
    public BuzInfo clone() {
        // The clone gets its own map, so changing one copy's extend does not affect the other.
        Map<String, String> newExtend = new HashMap<>();
        if (!CollectionUtils.isEmpty(extend)) {
            newExtend.putAll(extend);
        }
        return new BuzInfo(lianmaiType, seat, newExtend);
    }

    @Override
    public String toString() {
        return "BuzInfo{" +
                "lianmaiType=" + lianmaiType +
                ", seat=" + seat +
                ", extend=" + extend +
                '}';
    }
}
