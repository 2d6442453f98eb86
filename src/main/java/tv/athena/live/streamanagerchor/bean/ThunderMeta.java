/*
 * An immutable pair of Thunder room and uid set at construction; toString prints both for logs.
 */
package tv.athena.live.streamanagerchor.bean;

/**
 * The Thunder room and uid an anchor publishes under.
 */
public class ThunderMeta {
    private final String thunderRoom;
    private final String thunderUid;

    /**
     * Null values are stored as given, and toString then prints "null" for them.
     */
    public ThunderMeta(String thunderRoom, String thunderUid) {
        this.thunderRoom = thunderRoom;
        this.thunderUid = thunderUid;
    }

    public String getThunderRoom() {
        return thunderRoom;
    }

    public String getThunderUid() {
        return thunderUid;
    }

    @Override
    public String toString() {
        return "ThunderMeta{room=" + thunderRoom + ", uid=" + thunderUid + "}";
    }
}
