/*
 * Singleton that owns one Thunder engine looked up through AxisCenter and tracks a three-step room
 * lifecycle. init must run first: it creates the ThunderEventCallback dispatcher, hands it to
 * createEngine, and wires engine logs into Logger. joinRoom moves IDLE to JOINING and registers
 * the internal eventListener, which switches the state to JOIN_SUCCESS on the first stream event.
 * leaveRoom unregisters it, clears the channel fields and returns to IDLE. Methods that touch the
 * engine first check it for null, and listener calls also check that the dispatcher exists.
 */
package tv.athena.live.streambase.thunder;

import android.content.Context;

import tv.athena.core.axis.AxisCenter;
import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.hiidoreport.ThunderFunction;
import tv.athena.live.streambase.hiidoreport.ThunderReportUtil;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.thunderapi.IAthThunderEngineApi;
import tv.athena.live.thunderapi.ThunderPlayerSettings;
import tv.athena.live.thunderapi.callback.LogCallback;

public class ThunderManager {

    public enum ThunderState {
        JOINING("正在加入Thunder"),
        JOIN_SUCCESS("加入Thunder成功"),
        IDLE("初始化阶段");

        String mDescription;

        ThunderState(String desc) {
            this.mDescription = desc;
        }
    }

    private ThunderManager() {
    }

    private static final String TAG = "ThunderManager";
    private Channel channelInfo;
    private String channelId;
    /**
     * Changes only in joinRoom (to JOINING), in eventListener (to JOIN_SUCCESS) and in leaveRoom
     * (back to IDLE).
     */
    private ThunderState state = ThunderState.IDLE;
    private ThunderEventCallback eventDispatcher;
    private LogCallback logCallback = new LogCallback() {
        @Override
        public void onLog(int level, String tag, String message) {
            // maps the engine's numeric log level onto the SDK logger
            switch (level) {
                case 1:
                    Logger.verbose(tag, message);
                    break;
                case 3:
                    Logger.info(tag, message);
                    break;
                case 4:
                    Logger.error(tag, message);
                    break;
                // Any other level, such as 2 or 5, is logged at debug.
                default:
                    Logger.debug(tag, message);
                    break;
            }
        }
    };

    public static ThunderManager getInstance() {
        return ThunderManager.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private final static ThunderManager instance = new ThunderManager();
    }

    /**
     * Added to the dispatcher in joinRoom and removed in leaveRoom; any stream event sets
     * JOIN_SUCCESS, whatever its uid or reason.
     */
    public ThunderEventListener eventListener = new ThunderEventListener() {
        @Override
        public void onStreamEvent(String uid, String sid, int reason) {
            super.onStreamEvent(uid, sid, reason);
            state = ThunderState.JOIN_SUCCESS;
        }

        @Override
        public void onEventInfo(Result2 result) {
            super.onEventInfo(result);
        }
    };

    /**
     * Resolved once, when the singleton is built; each method checks it for null before use.
     */
    private final IAthThunderEngineApi engine = AxisCenter.Companion.getService(IAthThunderEngineApi.class);

    public void init(Context mContext, String mAppId, long appIdent) {
        if (engine == null) {
            Logger.error(TAG, "init: null mEngine");
            return;
        }
        Logger.debug(TAG, "init: " + logCallback);
        eventDispatcher = new ThunderEventCallback();
        // The engine takes the SDK's retry limit and the dispatcher, and 64-bit uid use follows
        // isRecordEnabled.
        engine.createEngine(mContext, mAppId, appIdent, SdkContext.getInstance().getMaxRetries(), eventDispatcher);
        engine.setUse64bitUid(SdkContext.getInstance().isRecordEnabled());
        engine.setLogCallback(logCallback);
    }

    public IAthThunderEngineApi getEngine() {
        return engine;
    }

    public void addEventListener(ThunderEventListener listener) {
        // Before init, or after an init that returned early for lack of an engine, the listener is
        // dropped, not queued.
        if (eventDispatcher != null) {
            eventDispatcher.addListener(listener);
        }
    }

    public void removeEventListener(ThunderEventListener listener) {
        if (eventDispatcher != null) {
            eventDispatcher.removeListener(listener);
        }
    }

    public void setCompatParameter(String params) {
        // Parameters are applied only when isReportEnabled is true; otherwise the call does
        // nothing and logs nothing.
        if (SdkContext.getInstance().isReportEnabled() && engine != null) {
            Logger.debugFormat(TAG, "setCompatParameter: %s", params);
            engine.setParameters(params);
        }
    }

    public void setMediaMode(int mode) {
        // Accepted only in IDLE, that is before joinRoom or after leaveRoom; in other states the
        // mode is rejected with an error log.
        if (state != ThunderState.IDLE) {
            Logger.error(TAG, "setMediaMode: must be called before join room");
            return;
        }

        if (engine != null) {
            Logger.verboseFormat(TAG, "setMediaMode: %d", mode);
            engine.setMediaMode(mode);
        }

    }

    public void setRoomMode(int mode) {
        if (engine != null) {
            Logger.debugFormat(TAG, "setRoomMode: %d", mode);
            engine.setRoomMode(mode);
        }
    }

    public void joinRoom(final byte[] token, final Channel channel, String uid) {
        Logger.debugFormat(TAG, "joinRoom: channel:%s, uid:%s, mThunderState:%s", channel, uid, state);
        // A second join while JOINING or JOIN_SUCCESS is ignored, leaving only the debug line
        // above.
        if (state == ThunderState.IDLE && engine != null) {
            if (!SdkContext.getInstance().isReportEnabled()) {
                // With reporting disabled, all remote video and audio streams are stopped before
                // joining.
                engine.stopAllRemoteVideoStreams(true);
                engine.stopAllRemoteAudioStreams(true);
            }
            ThunderReportUtil.INSTANCE.recordCallThunderFunction(ThunderFunction.JoinThunderRoom.INSTANCE);
            this.channelInfo = channel;
            // The channel must be non-null, since its id is read here.
            this.channelId = channel.channelId;
            // Needs init to have run: a non-null engine does not on its own guarantee that the
            // dispatcher exists.
            eventDispatcher.addListener(eventListener);
            engine.joinRoom(token, channel.channelId, uid);
            // Set after the engine call, whatever joinRoom does with the request.
            state = ThunderState.JOINING;
        }
    }

    public void leaveRoom() {
        Logger.debugFormat(TAG, "leaveRoom: mThunderState:%s", state);
        // Leaving while IDLE is a no-op, so repeated calls are harmless.
        if (state == ThunderState.IDLE || engine == null) return;
        engine.leaveRoom();
        channelId = null;
        channelInfo = null;
        // Removing the listener means later stream events no longer change the state.
        eventDispatcher.removeListener(eventListener);
        state = ThunderState.IDLE;
    }

    public Channel getChannelInfo() {
        return channelInfo;
    }

    public String getChannelId() {
        return channelId;
    }

    public ThunderState getState() {
        return state;
    }

    public String getVersion() {
        if(null != engine) {
            return engine.getVersion();
        }
        // An empty string stands in for the version when no engine is available.
        return "";
    }

    public ThunderPlayerSettings createAudioFilePlayer() {
        if (null != engine) {
            return engine.createAthAudioFilePlayer();
        }
        // Callers must handle null when no engine is available.
        return null;
    }
}
