package tv.athena.live.api.entity;

/**
 * A link-mic (interconnect) live, authorised by the token the invitation gave.
 */
public class LinkMicParam extends AbsLiveParam {
    private String liveAuthToken;

    public String getLiveAuthToken() {
        return liveAuthToken;
    }

    public void setLiveAuthToken(String liveAuthToken) {
        this.liveAuthToken = liveAuthToken;
    }
}
