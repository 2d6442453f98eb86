/*
 * Immutable pair of a user id string and a room string, with value equality over both fields;
 * toString quotes only the room.
 */
package tv.athena.live.streamaudience.model;

import androidx.annotation.NonNull;

public class ThunderInfo {
    @NonNull
    public final String uid;
    @NonNull
    public final String thunderRoom;

    public ThunderInfo(@NonNull String uid, @NonNull String thunderRoom) {
        this.uid = uid;
        this.thunderRoom = thunderRoom;
    }

    @Override
    public String toString() {
        return "ThunderInfo{" +
                "uid=" + uid +
                ", thunderRoom='" + thunderRoom + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ThunderInfo that = (ThunderInfo) o;

        // The null checks let equals and hashCode tolerate a null that reaches either field
        // despite the non-null annotations.
        if (uid != null ? !uid.equals(that.uid) : that.uid != null) return false;
        return thunderRoom != null ? thunderRoom.equals(that.thunderRoom) : that.thunderRoom == null;
    }

    @Override
    public int hashCode() {
        int result = uid != null ? uid.hashCode() : 0;
        result = 31 * result + (thunderRoom != null ? thunderRoom.hashCode() : 0);
        return result;
    }
}
