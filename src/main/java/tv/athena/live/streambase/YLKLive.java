/*
 * Drives a user through a channel session. join and joinWithJson move the state from Idle to
 * Pending, then startJoin either reports success at once for a non-anchor or, for an anchor,
 * enters a Thunder room through ThunderManager and reports success from that room's stream
 * callback. Each step that must be undone pushes a named runnable onto cleanupStack, and
 * leaveInternal flushes these and returns to Idle. Role changes reuse the same Thunder enter and
 * leave paths. Channel events are taken from a locked listener set and posted to the main thread,
 * so handlers read field values as of when they run.
 */
package tv.athena.live.streambase;

import android.os.Handler;
import android.os.Looper;

import com.bratevik.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import tv.athena.live.streambase.avptoken.AvpTokenManager;
import tv.athena.live.streambase.config.ConfigProvider;
import tv.athena.live.streambase.hiidoreport.CdnPlayerFunction;
import tv.athena.live.streambase.hiidoreport.CdnPlayerReportUtil;
import tv.athena.live.streambase.hiidoreport.ThunderFunction;
import tv.athena.live.streambase.hiidoreport.ThunderReportUtil;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.ClientRole;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.model.ChannelEventListener;
import tv.athena.live.streambase.threading.MainThreadUtils;
import tv.athena.live.streambase.thunder.ThunderCompat;
import tv.athena.live.streambase.thunder.ThunderManager;
import tv.athena.live.streambase.thunder.ThunderManager.ThunderState;
import tv.athena.live.streambase.thunder.ThunderEventListener;
import tv.athena.live.streambase.utils.CleanupStack;

/**
 * 管理进出频道、客户端角色以及主播进入 thunder 房间
 */
public class YLKLive {
    private static final String TAG = "YLKLive";

    private long uid = 0;
    private Channel channel;
    private String json;

    private State state = State.Idle;
    private final AvpTokenManager tokenManager;

    /**
     * Collects named undo steps for the current join; leaveInternal flushes them when the session
     * ends.
     */
    private final CleanupStack cleanupStack = new CleanupStack(TAG);
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable retryRunnable;
    /**
     * Counts join attempts made while the service is not ready; it is cleared on a ready join, on
     * giving up and on leave.
     */
    private final AtomicInteger retryCount = new AtomicInteger(0);

    private int playType = 1;
    private List<RoleListener> roleListeners = null;
    private ThunderEventListener thunderListener = null;

    public long lastTimestamp = 0;
    public long lastDuration = 0;

    private final Set<ChannelEventListener> eventHandlers = new HashSet<>();
    /**
     * Idle before a join and after leave or an exhausted retry chain; Pending from the start of a
     * join; Joined once startJoin runs for a non-anchor or the Thunder stream callback fires for
     * an anchor.
     */
    public enum State {
        Idle,
        Pending,
        Joined,
    }
    private ClientRole clientRole = ClientRole.Audience;

    public interface DestroyListener {
        void onDestroy();
    }
    private DestroyListener destroyListener;

    public interface RoleListener {
        void onRoleChanged(ClientRole role, boolean needBan);
    }

    public interface RoleChangeCallback {
        void onSuccess();
        void onFailure();
    }
    public interface DualCallback {
        void onStart();
        void onStop();
    }

    public void setDestroyListener(DestroyListener destroyListener) {
        this.destroyListener = destroyListener;
    }

    YLKLive() {
        tokenManager = new AvpTokenManager();
        state = State.Idle;
    }

    /**
     * Returns 0 when uid is 0, with nothing done, or when the join has started, and 3 when the
     * service is not ready, whether a retry was scheduled or the attempts ran out. Unlike
     * joinWithJson, it does not reject a call made while not Idle.
     */
    public int join(long uid, String topCid, String subCid) {
        Logger.infoFormat(TAG, "join: uid:%d, topCid:%s, subCid:%s", uid, topCid, subCid);
        if (uid == 0) {
            return 0;
        }
        changeState(State.Pending);

        // 通知订阅者，正在进房
        dispatchEvent(new EventAction() {
            @Override
            public void handle(ChannelEventListener listener) {
                // An empty subCid or "0" means a top-level channel only; the same rule is applied
                // again when the channel field is built below.
                Channel ch;
                if (CollectionUtils.isEmpty(subCid) || "0".equals(subCid)) {
                    ch = new Channel(topCid);
                } else {
                    ch = new Channel(topCid, subCid);
                }
                listener.onJoining(ch);
            }
        });

        // 检查一下状态
        if (!SdkContext.isServiceReady()) {
            Logger.warn(TAG, "join failed service not ready! uid:" + uid +
                    ",top:" + topCid + ",sub:" + subCid);
            // getAndIncrement returns the old count, so calls that see 0 to 3 schedule a retry.
            // Four retries therefore run 500 ms apart, and the fifth not-ready attempt, seeing 4,
            // gives up with onJoinFailed code 3.
            if (retryCount.getAndIncrement() > 3) {
                retryCount.set(0);
                changeState(State.Idle);
                // 重试次数用完，通知进房失败
                dispatchEvent(new EventAction() {
                    @Override
                    public void handle(ChannelEventListener listener) {
                        listener.onJoinFailed(3, "service not ready");
                    }
                });
            } else {
                // 没有准备好才延时处理，Runnable 方便后期清理
                retryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // 重试一下
                        Logger.warn(TAG, "ChannelManager join retry!");
                        join(uid, topCid, subCid);
                    }
                };
                handler.postDelayed(retryRunnable, 500);
                cleanupStack.push("CleanJoin", new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field when it runs, so it removes the most recently scheduled
                        // retry.
                        handler.removeCallbacks(retryRunnable);
                    }
                });
            }
            return 3;
        }

        retryCount.set(0);

        // 合成Channel
        this.uid = uid;
        if (CollectionUtils.isEmpty(subCid) || "0".equals(subCid)) {
            channel = new Channel(topCid);
        } else {
            channel = new Channel(topCid, subCid);
        }

        // Undone on leave so that getUid, getChannel and getJson stop reporting the old session.
        cleanupStack.push("reset (uid, channel)", new Runnable() {
            @Override
            public void run() {
                channel = null;
                YLKLive.this.uid = 0;
                YLKLive.this.json = null;
            }
        });

        startJoin();

        return 0;
    }

    /**
     * An empty or null json falls back to plain join. Otherwise a uid of 0 returns 0 without
     * action, and any state other than Idle returns 1. There is no service readiness check or
     * retry on this path.
     */
    public int joinWithJson(long uid, String topStr, String subStr, String json) {
        Logger.info(TAG, "joinWithJson uid = [" + uid + "], topStr = [" + topStr + "], subStr = [" + subStr + "], json = [" + json + "]");
        if (json == null || json.isEmpty()) {
            return join(uid, topStr, subStr);
        }
        if (uid == 0) {
            return 0;
        }
        if (this.state != State.Idle) {
            return 1;
        }
        this.uid = uid;
        this.json = json;
        // Built from both ids with the third argument true, without the empty-or-"0" subCid rule
        // that join applies.
        channel = new Channel(topStr, subStr, true);
        changeState(State.Pending);
        dispatchEvent(new EventAction() {
            @Override
            public void handle(ChannelEventListener listener) {
                // The handler reads the channel field when it runs on the main thread, not the
                // value it had at dispatch time.
                listener.onJoining(channel);
            }
        });

        cleanupStack.push("reset (uid, channel)", new Runnable() {
            @Override
            public void run() {
                channel = null;
                YLKLive.this.uid = 0;
                YLKLive.this.json = null;
            }
        });

        startJoin();

        return 0;
    }

    public void setConfig(ConfigProvider config) {
        SdkContext.getInstance().applyConfig(config);
    }

    public void setPlayType(int playType) {
        this.playType = playType;
        ThunderManager.getInstance().setMediaMode(playType);
    }

    public int getPlayType() {
        return playType;
    }

    public void setThunderParam(int value) {
        ThunderManager.getInstance().setRoomMode(value);
    }

    /************************************************** channel manager ****************************************************/
    private void startJoin() {
        // Non-anchors become Joined at once; an anchor stays Pending until the Thunder callback
        // set up in joinThunderRoom reports a stream event.
        boolean isAnchor = ClientRole.Anchor.equals(clientRole);
        Logger.infoFormat(TAG, "ChannelManager joinStart, isAnchor:%b", isAnchor);
        if (!isAnchor) {
            changeState(State.Joined);
            dispatchEvent(new EventAction() {
                @Override
                public void handle(ChannelEventListener listener) {
                    listener.onJoinSuccess(channel);
                }
            });
        }
        // 退频道之前
        cleanupStack.push("onLeave", new Runnable() {
            @Override
            public void run() {
                dispatchEvent(new EventAction() {
                    @Override
                    public void handle(ChannelEventListener listener) {
                        listener.onLeave();
                        YLKLive.this.uid = 0;
                        YLKLive.this.json = null;
                    }
                });
                channel = null;
            }
        });

        // Passing joinOnSetRole false marks this as the channel-join path, so the Thunder callback
        // sends onJoinSuccess instead of a role change; for a non-anchor this call does nothing.
        joinThunderRoom(null, true, false);
        // test code report
        ThunderReportUtil.INSTANCE.setJoinYLKStatus2(ThunderFunction.JoinYLKStatus.INSTANCE);

        // testcp report
        CdnPlayerReportUtil.INSTANCE.setJoinYlkStatus(CdnPlayerFunction.JoinYlk.INSTANCE);
    }

    public void leave() {
        Logger.info(TAG, "leave ");
        leaveInternal(null);
        // test code report
        ThunderReportUtil.INSTANCE.setJoinYLKStatus2(ThunderFunction.LeaveRoomStatus.INSTANCE);
        // testCpReport
        CdnPlayerReportUtil.INSTANCE. setJoinYlkStatus(CdnPlayerFunction.Reset.INSTANCE);
    }

    /**
     * Leaves only while a session is active, then notifies the destroy listener either way.
     */
    public void destroy() {
        Logger.infoFormat(TAG, "destroy: state:%s", state);
        if (state != State.Idle) {
            leave();
        }
        if (destroyListener != null) {
            destroyListener.onDestroy();
        }
    }

    public State getState() {
        return state;
    }

    public int addEventHandler(ChannelEventListener listener) {
        // eventHandlers is a set, so adding the same listener twice keeps one entry; the lock
        // pairs with the snapshot taken in dispatchEvent.
        synchronized (eventHandlers) {
            eventHandlers.add(listener);
            return 0;
        }
    }

    public int removeEventHandler(ChannelEventListener listener) {
        synchronized (eventHandlers) {
            eventHandlers.remove(listener);
            return 0;
        }
    }

    /************************************************** client role ****************************************************/
    public void setClientRole(ClientRole clientRole, RoleChangeCallback callback) {
        changeClientRole(clientRole,true, callback);
    }

    /**
     * The role is stored before any Thunder work, so joinThunderRoom sees the new role; a null
     * role is ignored.
     */
    public void changeClientRole(ClientRole clientRole, boolean bNeedBan, RoleChangeCallback callback) {
        Logger.infoFormat(TAG, "setClientRole: from:%s to %s, updateImmediate:%b, roleChangeEvent:%s",
            this.clientRole, clientRole, bNeedBan, callback);

        if (clientRole == null) {
            return;
        }

        this.clientRole = clientRole;
        // 如果是观众，先退流，然后通知
        if (clientRole == ClientRole.Audience) {
            // Leaves the Thunder room and de-inits the token even when no room was entered, then
            // reports success at once.
            leaveThunderRoom();
            // 角色变更以后，如果已入会，需要更新用户
            notifyRoleChanged(ClientRole.Audience, bNeedBan);
            if (callback != null) {
                callback.onSuccess();
            }
        }

        // 如果是主播，先推流，然后通知
        if (clientRole == ClientRole.Anchor) {
            // A true result means there was nothing to start (no channel, or a Thunder state other
            // than IDLE or JOINING), so success is reported here. A false result means the join
            // was just started and success comes later from the Thunder callback, or a join was
            // already JOINING, in which case this callback is not invoked from here.
            if (joinThunderRoom(callback, bNeedBan, true)) {
                notifyRoleChanged(ClientRole.Anchor, bNeedBan);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }
    }

    public ClientRole getClientRole() {
        return clientRole;
    }

    private void notifyRoleChanged(ClientRole role, boolean needBan) {
        if (roleListeners != null) {
            for (RoleListener roleListener : roleListeners) {
                roleListener.onRoleChanged(role, needBan);
            }
        }
    }

    public void addRoleListener(RoleListener listener) {
        // A new list is made whenever CollectionUtils reports the current one empty, so the first
        // add creates it.
        if (CollectionUtils.isEmpty(roleListeners)) {
            roleListeners = new ArrayList<>();
        }
        roleListeners.add(listener);
    }

    public void removeRoleListener(RoleListener listener) {
        if (CollectionUtils.isEmpty(roleListeners)) {
            return;
        }
        roleListeners.remove(listener);
    }

    public String getJson() {
        // Returns a new String copy of json, or null when CollectionUtils reports it empty.
        return CollectionUtils.isEmpty(json) ? null : new String(json);
    }

    public Channel getChannel() {
        return channel;
    }

    public long getUid() {
        return uid;
    }
    /************************************************** private methods ****************************************************/
    private interface EventAction {
        void handle(ChannelEventListener listener);
    }

    /**
     * The loop runs over a copy made under the lock, and each listener call is handed to
     * MainThreadUtils.runOnMainThread rather than run inline in the loop.
     */
    private void dispatchEvent(EventAction action) {
        synchronized (eventHandlers) {
            Logger.info(TAG, "iterateEventHandlers handlers = [" + CollectionUtils.describe(eventHandlers) + "]");
            for (final ChannelEventListener listener : new ArrayList<>(eventHandlers)) {
                MainThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        action.handle(listener);
                    }
                });
            }
        }
    }

    private void leaveInternal(CleanupStack.CleanupListener cleanupListener) {
        // Runs the pushed undo steps first, then returns to Idle and clears the retry count so
        // that a later join gets the full four retries.
        cleanupStack.flush2(cleanupListener);
        changeState(State.Idle);
        retryCount.set(0);
    }

    private void changeState(State newState) {
        // A transition to the current state returns early and is not logged.
        if (state == newState)
            return;

        Logger.info(TAG, "ChannelManager changeState:" + state + " -> " + newState);
        state = newState;
    }

    /************************************************** thunder ****************************************************/
    private boolean joinThunderRoom(final RoleChangeCallback callback, final boolean updateImmediate, final boolean joinOnSetRole) {
        ThunderState state = ThunderManager.getInstance().getState();
        boolean isAnchor = ClientRole.Anchor.equals(clientRole);
        Logger.infoFormat(TAG, "thunderJoinRoom: isAnchor:%b, channel:%s, thunderState: %s", isAnchor, channel, state);
        if (isAnchor && channel != null) {
            if (state == ThunderState.IDLE) {
                // The compat parameter comes from the channel ids, and the token manager is seeded
                // with the uid before joinRoom, because the token json sent with the join is read
                // from it.
                ThunderManager.getInstance().setCompatParameter(ThunderCompat.makeSidJson(channel.channelId, channel.subChannelId));
                tokenManager.init(uid);
                // Overwrites any earlier listener reference, and leaveThunderRoom removes only the
                // listener held here.
                thunderListener = new ThunderEventListener() {
                    @Override
                    public void onStreamEvent(String roomName, String uid, int status) {
                        super.onStreamEvent(roomName, uid, status);
                        Logger.infoFormat(TAG, "onJoinRoomSuccess: room:%s, uid:%s", roomName, uid);
                        // 回抛到主线程
                        MainThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.infoFormat(TAG, "onJoinRoomSuccess: joinOnSetRole:%b", joinOnSetRole);
                                // joinOnSetRole chooses the path: a role change notifies role
                                // listeners and the callback, while a channel join moves to Joined
                                // and sends onJoinSuccess.
                                if (joinOnSetRole) {
                                    notifyRoleChanged(ClientRole.Anchor, updateImmediate);
                                    if (callback != null) {
                                        Logger.info(TAG, "onJoinRoomSuccess: callback changeSuccess");
                                        callback.onSuccess();
                                    }
                                } else {
                                    // 进频道时触发的进房，通知订阅者已进入频道
                                    changeState(State.Joined);
                                    dispatchEvent(new EventAction() {
                                        @Override
                                        public void handle(ChannelEventListener listener) {
                                            Logger.info(TAG, "onJoinRoomSuccess: callback onJoinSuccess");
                                            listener.onJoinSuccess(channel);
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onPlayTypeChanged(int mediaMode) {
                        super.onPlayTypeChanged(mediaMode);
                        Logger.errorFormat(TAG, "onError: %d", mediaMode);
                    }
                };
                ThunderManager.getInstance().addEventListener(thunderListener);
                String json = tokenManager.getTokenJson();
                setRemotePlayType2(1);
                // A null token json is passed as null bytes, not as an empty array.
                ThunderManager.getInstance().joinRoom(json != null ? json.getBytes() : null, channel, String.valueOf(uid));

                // Queued so that leaving the channel also leaves the Thunder room entered here.
                cleanupStack.push("退thunder频道", new Runnable() {
                    @Override
                    public void run() {
                        leaveThunderRoom();
                    }
                });
                return false;
            }
            if (state == ThunderState.JOINING) {
                return false;
            }
        }
        return true;
    }

    public void setExtraInfoListener(AvpTokenManager.TokenCallback callback) {
        tokenManager.setTokenCallback(callback);
    }

    public void setExtraInfo(Map<String, Object> extraInfo) {
        tokenManager.updateAvpTokenWithExtra(extraInfo);
    }

    public void setExtraParams(Map<String, Object> params) {
        tokenManager.removeAndUpdateAvpTokenExtra(params);
    }

    public void setRemotePlayType2(int value) {
        ThunderManager.getInstance().getEngine().setRemotePlayType(value);
    }

    private int remoteType = 2;

    public void setRemoteType(int remoteType) {
        this.remoteType = remoteType;
    }

    public int getRemoteType() {
        return remoteType;
    }

    private int mode = -1;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private void leaveThunderRoom() {
        Logger.info(TAG, "thunderLeaveRoom ");

        // Clears the listener and the token state together, so a later anchor join from IDLE
        // registers a fresh listener and re-inits the token.
        if(thunderListener != null){
            ThunderManager.getInstance().removeEventListener(thunderListener);
        }
        thunderListener = null;

        tokenManager.deInit();
        ThunderManager.getInstance().leaveRoom();
    }

    @Override
    public String toString() {
        return "YLKLive{" +
                "hash=" + hashCode() +
                ", channel=" + channel +
                ", uid=" + uid +
                '}';
    }

}
