/*
 * Holds one video quality level, where equality and hash cover gear, name and seq but not rate, so
 * the same gear read with two code rates counts as one map key.
 */
package tv.athena.live.streamaudience.model;

import java.io.Serializable;

/** A video quality level: gear number, display name, sort order and code rate. */
public class VideoGearInfo implements Serializable {
    public final int gear;
    public final String name;
    public final int seq;
    public final int rate;

    public VideoGearInfo(int gear, String name, int seq, int rate) {
        this.gear = gear;
        this.name = name;
        this.seq = seq;
        this.rate = rate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VideoGearInfo that = (VideoGearInfo) o;
        // Null names match only each other; rate is not compared, so copies that differ only in
        // code rate are equal.
        return gear == that.gear && seq == that.seq && (name != null ? name.equals(that.name) : that.name == null);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields equals reads, so equal gears land in the same hash
        // bucket.
        int result = gear;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + seq;
        return result;
    }

    @Override
    public String toString() {
        return "VideoGearInfo{gear=" + gear + ", name='" + name + "', seq=" + seq + ", rate=" + rate + '}';
    }
}
