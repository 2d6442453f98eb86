/*
 * Immutable pass-through setting that ties a numeric uid and a channel id to optional metadata.
 * Equality and hashing use only uid and channelId, so configs that differ only in metaData are
 * equal and act as the same map key.
 */
package tv.athena.live.streamaudience.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.athena.live.streambase.model.MetaData;

/**
 * 流的透传设置。
 */
public class TransConfig {
    @NonNull
    public final long uid;
    public final int channelId;
    @Nullable
    public final MetaData metaData;

    public TransConfig(@NonNull long uid, int channelId, @Nullable MetaData metaData) {
        this.uid = uid;
        this.channelId = channelId;
        this.metaData = metaData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TransConfig that = (TransConfig) o;

        if (uid != that.uid) return false;
        return channelId == that.channelId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into an int by XORing its high and low halves, then mixes in
        // channelId; for example, uid 1 and channel 2 give 31 * 1 + 2 = 33.
        int result = (int) (uid ^ (uid >>> 32));
        result = 31 * result + channelId;
        return result;
    }

    @Override
    public String toString() {
        return "TransConfig{" +
                "mUid=" + uid +
                ", mChannelId=" + channelId +
                ", mMetaData=" + metaData +
                '}';
    }
}
