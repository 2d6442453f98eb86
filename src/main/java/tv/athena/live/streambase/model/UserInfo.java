package tv.athena.live.streambase.model;

/**
 * The user the SDK signs in with, and the name of the environment it runs in.
 */
public class UserInfo {
    public final long uid;
    public final String userToken;
    public String name = "release";

    public UserInfo(long uid, String userToken) {
        this.uid = uid;
        this.userToken = userToken == null ? "" : userToken;
    }

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", env=" + name + "}";
    }
}
