package tv.athena.live.streambase.model;

/**
 * The app and scene the live SDK runs for, with the prefix of its report URIs.
 */
public class AppSceneInfo {
    public final int appId;
    public final int sceneId;
    /** Prefix of the URIs that name the Thunder and CDN quality reports. */
    public String reportUriPrefix = "http://mlog.example";

    public AppSceneInfo(int appId, int sceneId) {
        this.appId = appId;
        this.sceneId = sceneId;
    }

    @Override
    public String toString() {
        return "AppSceneInfo{appId=" + appId + ", sceneId=" + sceneId + "}";
    }
}
