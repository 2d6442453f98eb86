package tv.athena.live.api;

/**
 * A snapshot of the room's business room id (sid) and the user's uid.
 */
public class LiveRoomDataModel {
    private String sid;
    private Long uid;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "LiveRoomDataModel(sid=" + sid + ", uid=" + uid + ")";
    }
}
