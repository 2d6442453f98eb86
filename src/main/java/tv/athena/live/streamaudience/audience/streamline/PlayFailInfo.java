package tv.athena.live.streamaudience.audience.streamline;

/**
 * Why a live could not be played, posted with player message 103: the CDN player's own codes
 * (101 no line after a stage change, 102 no line or a failed line query, 103 no backup line) or
 * the error code the player reported.
 */
public class PlayFailInfo {
    private final int errorCode;

    public PlayFailInfo(int errorCode) {
        this.errorCode = errorCode;
    }

    public int errorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "PlayFailInfo{errorCode=" + errorCode + '}';
    }
}
