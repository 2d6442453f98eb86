/*
 * Carries the arguments of engine start-up as one object. Settings fixed at construction are
 * final; uid, userToken and logDir stay writable and start as 0, "" and null until they are set.
 */
package tv.athena.live.streambase.model;

import android.content.Context;

/**
 * Parameters of LiveEngine.init: the app and scene, the signalling sdk key, the device, and the
 * user (uid and token, set once signed in).
 */
public class InitParams2 {
    public final Context context;
    public final Context appContext;
    public final int sceneId;
    public final String channelId;
    public final boolean debug;
    public final String sdkKey;
    public final int appId;
    public final String deviceId;
    public final ReportConfig configListener;
    /**
     * Left as 0 until it is set, so a 0 here means no user is known yet.
     */
    public long uid;
    public String userToken = "";
    public String logDir;

    public InitParams2(Context context, int sceneId, String channelId, boolean debug, String sdkKey,
                       int appId, String deviceId, ReportConfig configListener) {
        this.context = context;
        // Derived once here; a null context gives a null appContext instead of throwing.
        this.appContext = context == null ? null : context.getApplicationContext();
        this.sceneId = sceneId;
        this.channelId = channelId;
        this.debug = debug;
        this.sdkKey = sdkKey;
        this.appId = appId;
        this.deviceId = deviceId;
        this.configListener = configListener;
    }

    @Override
    public String toString() {
        // Prints no sdk key, device id or user token, so this text can go into logs as it is.
        return "InitParams2{appId=" + appId + ", sceneId=" + sceneId + ", channelId=" + channelId
                + ", debug=" + debug + ", uid=" + uid + "}";
    }
}
