/*
 * Turns channel events and stream-monitor data for one audience client into callbacks on
 * registered LivePlayerListener objects. On join success it flushes the previous channel's cleanup
 * stack, optionally starts playback from the channel json, and opens a StreamsMonitor whose sink
 * copies, filters and diffs incoming stream and group sets into the listener-facing liveInfos and
 * groupInfos. The client role decides needMixture, and that flag picks whether viewer or filtered
 * anchor streams reach listeners. Teardown runnables pushed on cleanupStack undo each open step
 * when the next join or a leave flushes the stack. Player messages from PlayerMessageCenter are
 * forwarded to listeners by message code.
 */
package tv.athena.live.streamaudience;

import android.util.Log;

import com.bratevik.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.athena.core.bus.MessageCenter;
import tv.athena.live.player.bean.ChannelStatusEvent;
import tv.athena.live.streamaudience.audience.AnchorCdnUrlManager;
import tv.athena.live.streamaudience.audience.LivePlayerListener;
import tv.athena.live.streamaudience.audience.StreamSetUtil;
import tv.athena.live.streamaudience.audience.decode.DecodeManager;
import tv.athena.live.streamaudience.audience.monitor.StreamsMonitor;
import tv.athena.live.streamaudience.audience.play.PureAudioManager;
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerMessageCenter;
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerMessage;
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos;
import tv.athena.live.streamaudience.model.BuzInfo;
import tv.athena.live.streamaudience.model.GroupInfo;
import tv.athena.live.streamaudience.model.LiveInfo;
import tv.athena.live.streamaudience.model.TransConfig;
import tv.athena.live.streamaudience.model.StreamInfo;
import tv.athena.live.streamaudience.model.BuzInfoKey;
import tv.athena.live.streamaudience.model.StreamLineInfo;
import tv.athena.live.streambase.YLKLive;
import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.LiveEngine;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.ClientRole;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.model.ChannelEventListener;
import tv.athena.live.streambase.model.ClientConfig;
import tv.athena.live.streambase.services.Service;
import tv.athena.live.streambase.thunder.ThunderManager;
import tv.athena.live.streambase.utils.CleanupStack;
import tv.athena.live.streambase.utils.Triple;
import tv.athena.live.streambase.utils.Tuple;
import tv.athena.live.thunderapi.IAthThunderEngineApi;

public class LiveAudience implements ChannelEventListener {

    private static final String LOG_TAG = "all==si==ad==Audience";

    /**
     * Holds named runnables pushed by the fast-join path and openStreamsMonitor; onJoinSuccess and
     * onLeave flush it so the previous channel's sets are reported removed and its monitor closed.
     */
    private final CleanupStack cleanupStack = new CleanupStack(getClass().getSimpleName());

    /**
     * Guards the in-place diffing of liveInfos and groupInfos in onStreamsChanged against the
     * teardown runnable that empties and reports the same sets.
     */
    private final Object lock = new Object();

    /**
     * Plain ArrayList guarded by its own monitor, so a handler added twice is notified twice and
     * remove drops one occurrence.
     */
    private final List<LivePlayerListener> eventHandlers = new ArrayList<>();

    private PureAudioManager pureAudioManager = new PureAudioManager();

    /**
     * sdk内部用于标识高清极速接入
     */
    private final String cleanFastJoinName = "clean fastJoin";

    private PlayerMessageCenter.MessageListener playerMessageListener;

    private YLKLive ylkLive = null;

    private AnchorCdnUrlManager cdnLineManager;

    /**
     * Copies of the last raw anchor, viewer and group sets from the sink; updateByMixture replays
     * them when the role flips so the new mode can pick its sets without waiting for the monitor.
     */
    private Set<LiveInfo> anchorLiveInfos;

    private Set<LiveInfo> viewerLiveInfos;

    private Set<GroupInfo> allGroupInfos;

    /**
     * Set on join success and cleared on leave; onStreamsQueried reads its fastAccess flag to
     * decide whether the fast set must be diffed into the real one.
     */
    private Channel channelInfo;

    private long uid;

    /**
     * Runs the action for each listener while holding the eventHandlers monitor, so a callback
     * must not add or remove handlers on the same thread, which would break the ArrayList
     * iteration.
     */
    private void notifyHandlers(HandlerAction action) {
        synchronized (eventHandlers) {
            for (LivePlayerListener handler : eventHandlers) {
                action.notifyHandler(handler);
            }
        }
    }

    /**
     * Always returns 0; there is no duplicate check.
     */
    public int addEventHandler(LivePlayerListener handler) {
        Logger.info(LOG_TAG, "addEventHandler handler:" + handler);
        synchronized (eventHandlers) {
            eventHandlers.add(handler);
        }

        return 0;
    }

    public int removeEventHandler(LivePlayerListener handler) {
        Logger.info(LOG_TAG, "removeEventHandler handler:" + handler);
        synchronized (eventHandlers) {
            eventHandlers.remove(handler);
        }

        return 0;
    }

    /**
     * Returns the live field itself, which updateLiveInfoSet clears and refills in place, so
     * callers see later changes until a new open replaces the set.
     */
    public Set<LiveInfo> getLiveInfos() {
        return liveInfos;
    }

    /**
     * Set of live infos listeners have been told about; it is replaced on first update and diffed
     * in place on later ones.
     */
    private Set<LiveInfo> liveInfos;

    /**
     * Entries built from the channel json before the monitor reports; they are diffed into
     * liveInfos once the first query succeeds, then cleared.
     */
    private Set<LiveInfo> fastLiveInfos;

    /**
     * Last feature set reported by the monitor; onFeaturesChanged only replaces it when the diff
     * has removals or additions.
     */
    private Set<TransConfig> bizStreams;

    /**
     * Returns 1 when there is nothing to replay or no sink, and 0 after re-feeding the cached sets
     * through onStreamsChanged as a non-first update, so they are diffed against the current
     * liveInfos.
     */
    private int updateByMixture() {
        Logger.info(LOG_TAG, "updateByMixture called");
        if (anchorLiveInfos == null && viewerLiveInfos == null && allGroupInfos == null) {
            Logger.info(LOG_TAG, "updateByMixture called, data is null do nothing");
            return 1;
        }
        if (streamsMonitor == null) {
            return 1;
        }
        StreamsMonitor.StreamDataSink streamSink = streamsMonitor.streamSink;
        if (streamSink == null) {
            return 1;
        }
        // Passing false makes onStreamsChanged diff rather than replace, so listeners receive
        // removals, additions and changes for the mode switch.
        streamSink.onStreamsChanged(false, anchorLiveInfos, viewerLiveInfos, allGroupInfos);
        return 0;
    }

    private void clearStreamInfos() {
        anchorLiveInfos = null;
        viewerLiveInfos = null;
        allGroupInfos = null;
    }

    /**
     * Latest subscription map from the monitor; onStreamsQueried hands a copy of it to every
     * listener.
     */
    private Map<Long, Map<Short, Long>> subscribeSeqMap;

    private Set<GroupInfo> groupInfos;

    private StreamsMonitor streamsMonitor;

    /**
     * Starts true and is set only through innerSetNeedMixture, which makes it true exactly when
     * the client role is Audience.
     */
    private boolean needMixture = true;

    /**
     * 判断是否需要重试的标识
     */
    private volatile boolean needRetryRequest = false;

    public boolean isH264HwDecodeSupported() {
        return DecodeManager.INSTANCE.isH264Supported();
    }

    public boolean isH265HwDecodeSupported() {
        return DecodeManager.INSTANCE.isH265Supported();
    }

    /**
     * Turning hardware decode on when unsupported forces support off and returns 1; for example
     * true on an unsupported device stores false and returns 1, while false always stores false
     * and returns 0.
     */
    public int enableH264HwDecode(boolean hwDecode) {
        Logger.info(LOG_TAG, "enableH264HwDecode hwDecode:" + hwDecode);
        if (hwDecode && !isH264HwDecodeSupported()) {
            Logger.info(LOG_TAG, "enableH264HwDecode hwDecode:" + hwDecode + " failed!");
            DecodeManager.INSTANCE.setH264Support(false);
            return 1;
        }
        DecodeManager.INSTANCE.setH264Support(hwDecode);
        return 0;
    }

    public int enableH265HwDecode(boolean hwDecode) {
        Logger.info(LOG_TAG, "enableH265HwDecode hwDecode:" + hwDecode);
        if (hwDecode && !isH265HwDecodeSupported()) {
            Logger.info(LOG_TAG, "enableH265HwDecode hwDecode:" + hwDecode + " failed!");
            DecodeManager.INSTANCE.setH265Support(false);
            return 1;
        }
        DecodeManager.INSTANCE.setH265Support(hwDecode);
        return 0;
    }

    /**
     * Forwards the gear value unchanged to ylkLive.setRemoteType.
     */
    public void setPreferGear(int gear) {
        Logger.infoFormat(LOG_TAG, "setPreferGear: %d", gear);
        ylkLive.setRemoteType(gear);
    }

    /**
     * Forwards the line number unchanged to ylkLive.setMode.
     */
    public void setPreferLineNum(int lineNum) {
        Logger.infoFormat(LOG_TAG, "setPreferLineNum: %d", lineNum);
        ylkLive.setMode(lineNum);
    }

    /**
     * The local updateImmediate is fixed at true, so every real change of the flag replays the
     * cached streams at once.
     */
    private void innerSetNeedMixture(boolean needMix) {
        boolean updateImmediate = true;
        Logger.info(LOG_TAG,
                "innerSetNeedMixture cacheNeedMixture:" + needMixture + ",needMixture:" + needMix + ",updateImmediate" + updateImmediate);
        boolean changed = false;
        // The XOR is true only when the cached and requested values differ, so repeated calls with
        // the same value update nothing.
        if (needMixture ^ needMix) {
            changed = true;
        }
        if (changed) {
            // The decode engine check follows the flag before the replay, so decoding settings
            // match the mode whose streams are about to be selected.
            DecodeManager.INSTANCE.setEngineCheckEnabled(needMix);
            needMixture = needMix;
            if (updateImmediate) {
                updateByMixture();
            }
        }
    }

    public int enableAudioOnly(boolean enable) {
        return 0;
    }

    /**
     * Acts only when needMixture is false, that is when the role is not Audience, and passes 200
     * or 0 as the first argument depending on enable.
     */
    public void enableRenderVolumeDisplay(boolean enable) {
        Logger.info(LOG_TAG, "enableRenderVolumeDisplay enable:" + enable + " ; needMixture: " + needMixture);
        if (!needMixture) {
            IAthThunderEngineApi engine = ThunderManager.getInstance().getEngine();
            if (engine != null) {
                engine.setAudioVolumeIndication(enable ? 200 : 0, 0, 0, 0);
            } else {
                Logger.error(LOG_TAG, "enableRenderVolumeDisplay: null engine");
            }
        }
    }

    public void setEnabled(boolean enable) {
    }

    public void enableLowLatency(boolean enable) {
        Logger.info(LOG_TAG, "enableLowLatency enable:" + enable);
    }

    public void cancelEnableFastAccess() {
        Log.d(LOG_TAG, "cancelEnableFastAccess called");
    }

    /**
     * Only stores the flag in DecodeManager; stream selection reads it from there.
     */
    public void forceFetch264Stream(boolean fetch) {
        Logger.infoFormat(LOG_TAG, "forceFetch264Stream: %b", fetch);
        DecodeManager.INSTANCE.setForceSoftDecode(fetch);
    }

    public ClientConfig getClientConfig() {
        return SdkContext.getInstance().getClientConfig();
    }

    /**
     * Clears the set in place rather than dropping it, so the set captured by earlier cleanup
     * runnables is emptied too.
     */
    private void cleanFastLiveInfo() {
        Logger.info(LOG_TAG, "cleanFastLiveInfo called");
        if (fastLiveInfos != null) {
            fastLiveInfos.clear();
        }
    }

    /**
     * 根据频道下发的 json 直接开始播放, 无需等待流信息
     */
    private void fastPlayWithoutJoin(String json) {
        // Only the Audience role, where needMixture is true, plays from the channel json.
        if (!needMixture) {
            Logger.info(LOG_TAG, "fastPlayWithoutJoin will return!");
            return;
        }

        // An empty or absent json, or one that yields no LiveInfo, ends in onPlayerReset, so
        // listeners never keep stale entries from the previous channel.
        if (!CollectionUtils.isEmpty(json)) {
            final LiveInfo fastLiveInfo = LiveInfo.generateByJson(json);
            Logger.info(LOG_TAG, "fastPlayWithoutJoin fastLiveInfo = [" + fastLiveInfo + "]");
            // Runs before the null check so an old fast set never survives a failed parse.
            cleanFastLiveInfo();
            if (fastLiveInfo == null) {
                notifyHandlers(new HandlerAction() {
                    public void notifyHandler(LivePlayerListener listener) {
                        listener.onPlayerReset();
                    }
                });
            } else {

                // A new set is assigned rather than filled, so the runnable pushed below and
                // onStreamsQueried both read the field at call time.
                fastLiveInfos = new HashSet<LiveInfo>() {{
                    add(fastLiveInfo);
                }};

                // If the channel is flushed before the first real update arrives, this runnable
                // tells listeners the fast entries are gone.
                cleanupStack.push(cleanFastJoinName, new Runnable() {
                    public void run() {
                        notifyHandlers(new HandlerAction() {
                            public void notifyHandler(LivePlayerListener listener) {
                                listener.onLiveInfoRemoved(fastLiveInfos);
                            }
                        });
                    }
                });

                notifyHandlers(new HandlerAction() {
                    public void notifyHandler(LivePlayerListener listener) {
                        listener.onLiveInfoAdded(fastLiveInfos);
                    }
                });

            }
        } else {
            Logger.info(LOG_TAG, "fastPlayWithoutJoin onNoLiveInfoNotify");
            notifyHandlers(new HandlerAction() {
                public void notifyHandler(LivePlayerListener listener) {
                    listener.onPlayerReset();
                }
            });
        }
    }

    /**
     * Only a switch to Anchor while fast entries exist reports them removed; the set itself is not
     * cleared here.
     */
    private void switchTransmitters(ClientRole clientRole) {
        if (clientRole == ClientRole.Anchor && !CollectionUtils.isEmpty(fastLiveInfos)) {
            Logger.info(LOG_TAG, "switchTransmitters didRemove fastLiveInfoSet!!");
            notifyHandlers(new HandlerAction() {
                public void notifyHandler(LivePlayerListener listener) {
                    listener.onLiveInfoRemoved(fastLiveInfos);
                }
            });
        }
    }

    /**
     * Registers for player messages, channel events, role changes and engine readiness, then
     * applies the current role once so needMixture matches it from the start.
     */
    LiveAudience(final YLKLive ylkLive) {
        Logger.debug(LOG_TAG, "Audience init begin>>>>");

        this.ylkLive = ylkLive;
        cdnLineManager = new AnchorCdnUrlManager(this, ylkLive);
        registerPlayerMessage();
        ylkLive.addEventHandler(this);
        // Each role change recomputes needMixture, which replays cached streams for the new mode,
        // then handles fast entries for an Anchor switch.
        ylkLive.addRoleListener(new YLKLive.RoleListener() {
            public void onRoleChanged(ClientRole role, boolean updateImmediately) {
                Logger.info(LOG_TAG, "roleChanged clientRole:" + role + ",updateImmediately:" + updateImmediately);
                innerSetNeedMixture(ClientRole.Audience.equals(role));
                switchTransmitters(role);
            }
        });

        // Retries the monitor open after the engine becomes ready, but only when a previous query
        // failed with SvcUnReady and the client is not Idle; the retry passes false for
        // needReqAvp.
        LiveEngine.getInstance().addReadyListener(new LiveEngine.ReadyListener() {
            public void onReady() {
                Logger.info(LOG_TAG, "svcStateReady YLKLive.State:" + ylkLive.getState() + ", needRetryRequest:" + needRetryRequest);
                if (!ylkLive.getState().equals(YLKLive.State.Idle)) {
                    if (needRetryRequest) {
                        monitorOpen(streamsMonitor, false);
                    }
                }
            }
        });

        // With the initial needMixture of true, an Audience role changes nothing here; any other
        // role flips it to false, and the replay returns 1 because no monitor is open yet.
        Boolean isNeedMixture = ylkLive.getClientRole() == ClientRole.Audience;
        innerSetNeedMixture(isNeedMixture);

        switchTransmitters(ylkLive.getClientRole());

        Logger.debug(LOG_TAG, "Audience init finish!!!!");
    }

    /**
     * needReqAvp is the inverse of the channel's fastAccess flag as passed by onJoinSuccess.
     */
    private void openStreamsMonitor(boolean needReqAvp) {
        // Fresh sets per open, so the teardown of a previous monitor cannot empty sets the new one
        // fills.
        liveInfos = new HashSet<>();
        groupInfos = new HashSet<>();

        clearStreamInfos();

        // Wipes the cached raw sets when the stack is flushed, so updateByMixture after a leave
        // finds nothing to replay.
        cleanupStack.push("Clean Old StreamInfos & GroupInfos", new Runnable() {
            @Override
            public void run() {
                clearStreamInfos();
            }
        });

        // The sink below receives all monitor data; every set it stores is copied first so later
        // changes by the monitor do not alter what listeners were given.
        final StreamsMonitor monitor = new StreamsMonitor(uid, ylkLive, new StreamsMonitor.StreamDataSink() {

            private Set<GroupInfo> filterGroupInfos(Set<GroupInfo> groupInfoSet) {
                Set<GroupInfo> groupInfos = new HashSet<>();
                for (GroupInfo groupInfo : groupInfoSet) {
                    // 混画模式下跳过类型 3 的分组
                    if (needMixture && groupInfo.type == 3) {
                        continue;
                    }
                    groupInfos.add(groupInfo);
                }
                return groupInfos;
            }

            // Rebuilds each LiveInfo with its own copied stream list, so filterTranscode's
            // removals on the incoming sets leave these copies untouched.
            private Set<LiveInfo> copyLiveInfos(Collection<LiveInfo> ts) {
                Set<LiveInfo> rs = new HashSet<>();
                for (LiveInfo t : ts) {
                    rs.add(new LiveInfo(t.uid, t.micNo, t.source, copyStreamInfos(t.streamInfoList), t.isMix));
                }

                return rs;
            }

            // A CopyOnWriteArrayList lets readers iterate while the list changes; a stream whose
            // clone throws is logged and left out of the copy.
            private List<StreamInfo> copyStreamInfos(List<StreamInfo> ts) {
                List<StreamInfo> rs = new CopyOnWriteArrayList<>();
                for (StreamInfo t : ts) {
                    try {
                        rs.add(t.clone());
                    } catch (Throwable throwable) {
                        Logger.info(LOG_TAG, "copyStreamInfoList failed:" + throwable);
                    }
                }

                return rs;
            }

            // Groups whose clone throws are logged and skipped, so the copy can hold fewer entries
            // than the input.
            private Set<GroupInfo> copyGroupInfos(Collection<GroupInfo> ts) {
                Set<GroupInfo> rs = new HashSet<>();
                for (GroupInfo t : ts) {
                    try {
                        rs.add(t.clone());
                    } catch (Throwable throwable) {
                        Logger.info(LOG_TAG, "copyGroupInfoSet failed: " + throwable);
                    }
                }

                return rs;
            }

            // Caches copies like onStreamsChanged and returns the pure-audio manager's decision
            // for the viewer set, with the manager method chosen by needMixture.
            @Override
            public boolean trySwitchMode(boolean firstUpdate,
                                      List<LiveInfo> anchors,
                                      Set<LiveInfo> viewers,
                                      List<GroupInfo> groups) {

                // Null anchor or viewer inputs become empty collections so the copies below never
                // see null.
                anchors = anchors == null ? new ArrayList<LiveInfo>() : anchors;
                viewers = viewers == null ? new HashSet<LiveInfo>() : viewers;

                anchorLiveInfos = copyLiveInfos(anchors);
                viewerLiveInfos = copyLiveInfos(viewers);
                allGroupInfos = copyGroupInfos(groups);

                if (needMixture) {

                    return pureAudioManager.switchToAnchorModeIfNeeded(viewerLiveInfos);

                } else {
                    return pureAudioManager.switchToAudienceModeIfNeeded(viewerLiveInfos);
                }
            }

            @Override
            public void onStreamsChanged(boolean firstUpdate, Set<LiveInfo> anchors, Set<LiveInfo> viewers, Set<GroupInfo> groups) {
                Logger.info(LOG_TAG, "onUpdateLiveInfo firstUpdate = [" + firstUpdate + "], anchorSet = [" + anchors + "], viewerSet = [" + viewers + "], groupSet = [" + groups + "]");
                anchors = anchors == null ? new HashSet<LiveInfo>() : anchors;
                viewers = viewers == null ? new HashSet<LiveInfo>() : viewers;

                // The raw sets are cached before filtering, so updateByMixture replays them with
                // their type 1 streams still present.
                anchorLiveInfos = copyLiveInfos(anchors);
                viewerLiveInfos = copyLiveInfos(viewers);
                allGroupInfos = copyGroupInfos(groups);

                // Filtering changes the stream lists of the incoming anchor objects, not the
                // copies cached above.
                Set<LiveInfo> filteredAnchors = filterTranscode(anchors);

                // With no streams left, groups are cleared only if all of them are type 5; for
                // example {type 5, type 5} is emptied, while {type 5, type 3} stays.
                if (CollectionUtils.isEmpty(filteredAnchors) && CollectionUtils.isEmpty(viewers)) {
                    //视频流全部删除了
                    boolean existOtherGroups = false;
                    for (GroupInfo groupInfo : groups) {
                        if (groupInfo.type != 5) {
                            existOtherGroups = true;
                            break;
                        }
                    }
                    if (!existOtherGroups) {
                        allGroupInfos.clear();
                        groups.clear();
                    }
                }

                // The first update replaces the sets outright without notifying, because
                // onStreamsQueried then reports them; later updates are diffed so listeners get
                // incremental events.
                if (firstUpdate) {
                    liveInfos = !needMixture ? filteredAnchors : viewers;
                    groupInfos = filterGroupInfos(groups);
                    // Calls ignore with the same name under which fastPlayWithoutJoin pushed its
                    // removal runnable, tying that entry to the arrival of the first real update.
                    cleanupStack.ignore(cleanFastJoinName);
                } else {
                    synchronized (lock) {
                        Set<LiveInfo> updateLiveInfo = (needMixture ? viewers : filteredAnchors);
                        updateLiveInfoSet(liveInfos, updateLiveInfo);

                        Set<GroupInfo> updateGroup = filterGroupInfos(groups);
                        updateGroupInfoSet(groupInfos, updateGroup);
                    }
                }
            }

            // Drops type 1 streams from each entry's own list and keeps the entry; for example
            // streams of types [1, 2] become [2]. The emptiness check runs before the removal, so
            // an entry whose only streams are type 1 stays with an empty list, while one that
            // arrived with an empty list is dropped.
            Set<LiveInfo> filterTranscode(Set<LiveInfo> liveInfos) {
                Logger.info(LOG_TAG, "filterTranscode start: anchorSet = [" + liveInfos + "]");
                Set<LiveInfo> resultSet = new HashSet<>();
                for (LiveInfo info : liveInfos) {
                    List<StreamInfo> removed = new ArrayList<>();
                    for (StreamInfo streamInfo : info.streamInfoList) {
                        if (streamInfo.type == 1) {
                            removed.add(streamInfo);
                        }
                    }
                    if (!CollectionUtils.isEmpty(info.streamInfoList)) {
                        info.streamInfoList.removeAll(removed);
                        resultSet.add(info);
                    }
                }

                Logger.info(LOG_TAG, "filterTranscode end: anchorSet = [" + resultSet + "]");
                return resultSet;
            }

            // The first map is only stored, since onStreamsQueried hands it to listeners; later
            // maps go out at once, each listener getting its own HashMap copy.
            @Override
            public void onSubscribedStreamsChanged(boolean firstUpdate, final Map<Long, Map<Short, Long>> subscribeMap) {
                subscribeSeqMap = subscribeMap;
                if (firstUpdate) {
                    return;
                }
                notifyHandlers(new HandlerAction() {
                    public void notifyHandler(LivePlayerListener listener) {
                        listener.onSubscribeRateUpdate(new HashMap<>(subscribeMap));
                    }
                });
            }

            // The map is passed through unchanged, so all listeners share the same object.
            @Override
            public void onBuzInfosChanged(final Map<BuzInfoKey, BuzInfo> buzInfos) {
                notifyHandlers(new HandlerAction() {
                    public void notifyHandler(LivePlayerListener listener) {
                        listener.onBuzInfoUpdate(buzInfos);
                    }
                });
            }

            // rs.first and rs.third are treated as removed and added features; when both are empty
            // the stored set is left as it was and nothing is sent.
            @Override
            public void onFeaturesChanged(boolean firstUpdate, Set<TransConfig> featureList) {
                Triple<Set<TransConfig>, Set<TransConfig>, Set<TransConfig>> rs = StreamSetUtil.diffSets(bizStreams, featureList);
                if (CollectionUtils.isEmpty(rs.first) && CollectionUtils.isEmpty(rs.third)) {
                    return;
                }
                bizStreams = featureList;
                notifyHandlers(new HandlerAction() {
                    public void notifyHandler(LivePlayerListener listener) {
                        listener.onStreamGroupUpdate(new HashSet<>(bizStreams));
                    }
                });
            }
        });
        Logger.info(LOG_TAG, "StreamsMonitor open hash:" + hashCode());
        streamsMonitor = monitor;
        monitorOpen(streamsMonitor, needReqAvp);
        // On flush, listeners are told every known live and group entry was removed under the
        // lock, then the monitor is closed and the field cleared.
        cleanupStack.push("teardownStreamsMonitor", new Runnable() {
            public void run() {
                synchronized (lock) {
                    // Null sets are replaced before copying, since the HashSet copy constructor
                    // throws on null.
                    if (CollectionUtils.isEmpty(liveInfos)) {
                        liveInfos = new HashSet<>();
                    }
                    // The snapshot is what listeners receive, so clearing the field afterwards
                    // does not empty their set.
                    final Set<LiveInfo> removeLiveInfo = new HashSet<>(liveInfos);
                    if (!CollectionUtils.isEmpty(removeLiveInfo)) {
                        Logger.info(LOG_TAG, "StreamsMonitor close removeLiveInfo:" + hashCode());
                        notifyHandlers(new HandlerAction() {
                            public void notifyHandler(LivePlayerListener listener) {
                                listener.onLiveInfoRemoved(removeLiveInfo);
                            }
                        });
                        liveInfos.clear();
                    }

                    if (CollectionUtils.isEmpty(groupInfos)) {
                        groupInfos = new HashSet<>();
                    }
                    final Set<GroupInfo> removeGroupInfo = new HashSet<>(groupInfos);
                    if (!CollectionUtils.isEmpty(removeGroupInfo)) {
                        Logger.info(LOG_TAG, "StreamsMonitor close removeGroupInfo:" + hashCode());
                        notifyHandlers(new HandlerAction() {
                            public void notifyHandler(LivePlayerListener listener) {
                                listener.onGroupInfoRemoved(removeGroupInfo);
                            }
                        });
                        groupInfos.clear();
                    }
                }

                // Closing after the notifications keeps listeners from seeing a closed monitor
                // while their removal callbacks still run.
                if (streamsMonitor != null) {
                    streamsMonitor.close();
                    streamsMonitor = null;
                }
            }
        });
    }

    /**
     * A null monitor only logs; this happens when the ready listener retries after a leave.
     */
    void monitorOpen(StreamsMonitor streamsMonitor, boolean needReqAvp) {
        if (streamsMonitor == null) {
            Logger.info(LOG_TAG, "monitorOpen monitor = [" + streamsMonitor + "], needReqAvp = [" + needReqAvp + "]");
            return;
        }

        streamsMonitor.open(needReqAvp, new StreamsMonitor.StreamCallback() {
            public void onStreamsQueried() {
                Logger.info("YLK", "onStreamsMonitorOpenSuccess");
                // A successful query ends any pending retry from an SvcUnReady failure.
                needRetryRequest = false;

                // Each listener receives, in order, the subscription map, the groups, then the
                // live infos. With fast access and fast entries present, the fast set is diffed
                // into the real set once, after every listener has the groups, so listeners get
                // removals, additions and changes instead of a second add. Otherwise the live
                // infos are added, or the player is reset when there are none.
                final boolean fastJoined = channelInfo != null && channelInfo.fastAccess && !CollectionUtils.isEmpty(fastLiveInfos);
                notifyHandlers(new HandlerAction() {
                    public void notifyHandler(LivePlayerListener listener) {
                        listener.onSubscribeRateUpdate(new HashMap<>(subscribeSeqMap));
                        listener.onGroupInfoAdded(new HashSet<>(groupInfos));
                        if (fastJoined) {
                            return;
                        } else if (!CollectionUtils.isEmpty(liveInfos)) {
                            Logger.info(LOG_TAG, "onStreamsMonitorOpenSuccess didAddLiveInfoSet= [" + liveInfos + "]");
                            listener.onLiveInfoAdded(liveInfos);
                        } else {
                            listener.onPlayerReset();
                        }
                    }
                });
                // Diffing the fast set into liveInfos reports removals, additions and changes
                // against what listeners were first shown, then empties the fast set so a later
                // open starts clean.
                if (fastJoined) {
                    Logger.info(LOG_TAG, "onStreamsMonitorOpenSuccess didUpdateLiveInfoSet fromSet=" + fastLiveInfos + ", toSet=" + liveInfos);
                    updateLiveInfoSet(fastLiveInfos, liveInfos);
                    cleanFastLiveInfo();
                }
            }

            public void onQueryFailed(Service.LaunchFailure failure, String msg) {
                Logger.error(LOG_TAG, "onStreamsMonitorOpenFailed: " + failure + ",state:" + ylkLive.getState() + ",streamsMonitor:" + LiveAudience.this.streamsMonitor);
                // The retry flag is set only for SvcUnReady failures while the client is not Idle
                // and a monitor is still current; other failures are only logged.
                if (!ylkLive.getState().equals(YLKLive.State.Idle) && LiveAudience.this.streamsMonitor != null) {
                    if (failure.equals(Service.LaunchFailure.SvcUnReady))
                        needRetryRequest = true;
                }
            }

            // Stream line results go straight to the CDN line manager along with the live infos
            // the monitor passed.
            public void onStreamLineQueried(StreamLineInfo info, Set<LiveInfo> liveInfos) {
                Logger.infoFormat(LOG_TAG, "onQryStreamInfoCdnLine: lineInfo:%s", info);
                cdnLineManager.onQueryStreamInfoCdnLine(info, liveInfos);
            }
        });
    }

    /**
     * Computes removals, matches and additions between the old and new sets, notifies each group,
     * then copies newSet into oldSet in place, so oldSet must be mutable and newSet is never
     * changed.
     */
    private void updateLiveInfoSet(final Set<LiveInfo> oldSet, Set<LiveInfo> newSet) {
        Triple<Set<LiveInfo>, Set<LiveInfo>, Set<LiveInfo>> diff = StreamSetUtil.diffSetsWithMatcher(
                oldSet,
                newSet,
                new StreamSetUtil.SetMatcher() {
                    @Override
                    public boolean matches(Object l, Object r) {
                        Logger.infoFormat(LOG_TAG, "liveInfoSetDiffEval > accept l: %s, accept r: %s", l, r);
                        // Entries match on hashCode alone, so two LiveInfo objects with equal hash
                        // codes are paired even if their content differs.
                        return l.hashCode() == r.hashCode();
                    }
                });
        Logger.info(LOG_TAG, "liveInfoSetDiffEval > NEW:" + newSet + "\n"
                + "liveInfoSetDiffEval > remove:" + diff.first + "\n"
                + "liveInfoSetDiffEval > update:" + diff.second + "\n"
                + "liveInfoSetDiffEval > add:" + diff.third + "\n"
                + "liveInfoSetDiffEval > OLD:" + oldSet + " ");

        // first and third are used as removed and added sets, second as old entries that matched
        // something in newSet.
        final Set<LiveInfo> removeSet = diff.first;
        final Set<LiveInfo> addSet = diff.third;
        if (CollectionUtils.size(removeSet) > 0) {
            notifyHandlers(new HandlerAction() {
                public void notifyHandler(LivePlayerListener listener) {
                    listener.onLiveInfoRemoved(new HashSet<>(removeSet));
                }
            });
        }

        if (CollectionUtils.size(addSet) > 0) {
            notifyHandlers(new HandlerAction() {
                public void notifyHandler(LivePlayerListener listener) {
                    listener.onLiveInfoAdded(new HashSet<>(addSet));
                }
            });
        }

        // Matched entries are checked again at stream level; only those whose streams actually
        // differ reach onLiveInfoChanged.
        if (CollectionUtils.size(diff.second) > 0) {
            Logger.infoFormat(LOG_TAG, "UpdateLiveInfoSetDiffEval > OLD: %s, \n NEW: %s", diff.second, newSet);
            // update one
            Tuple<Set<LiveInfo>, Set<LiveInfo>> updateDiff = StreamSetUtil.intersectSets(
                    diff.second,
                    newSet,
                    new StreamSetUtil.SetMatcher() {

                        @Override
                        public boolean matches(Object l, Object r) {
                            final LiveInfo liveInfoA = (LiveInfo) l;
                            final LiveInfo liveInfoB = (LiveInfo) r;

                            // Here matches returns true when the pair has changed, so
                            // intersectSets picks the changed pairs.
                            int streamInfoASize = CollectionUtils.size(liveInfoA.streamInfoList);
                            int streamInfoBSize = CollectionUtils.size(liveInfoB.streamInfoList);
                            // Different stream counts count as a change without comparing streams;
                            // for example 2 old streams against 3 new ones returns true at once.
                            if (streamInfoASize != streamInfoBSize) {
                                return true;
                            }

                            // Streams left unmatched on either side mean the entry changed;
                            // matching requires the detailed equality below.
                            Triple<Set<StreamInfo>, Set<StreamInfo>, Set<StreamInfo>> streamRs = StreamSetUtil.diffSetsWithMatcher(
                                    new HashSet<>(liveInfoA.streamInfoList),
                                    new HashSet<>(liveInfoB.streamInfoList),
                                    new StreamSetUtil.SetMatcher() {
                                        @Override
                                        public boolean matches(Object l, Object r) {
                                            StreamInfo infoA = (StreamInfo) l;
                                            StreamInfo infoB = (StreamInfo) r;
                                            Logger.info(LOG_TAG, "liveInfoSetDiffEval accept old = [" + l + "], \n new = [" + r + "]");
                                            // Two streams match only if they are equal and every
                                            // check below holds. A field null on both sides counts
                                            // as equal, while a null on one side only is a
                                            // mismatch. Every check runs because & is used, and
                                            // the null guards inside each one keep it from
                                            // throwing.
                                            boolean flag = infoA.equals(infoB);
                                            // 对比高宽 , vt , mix 模板
                                            flag = flag & ((infoA.video == null && infoB.video == null) || (infoA.video != null && infoB.video != null && infoA.video.width == infoB.video.width && infoA.video.height == infoB.video.height
                                                    && infoA.video.codeRate == infoB.video.codeRate));
                                            flag = flag & (infoA.video == null || infoB.video == null || CollectionUtils.isEqual(infoA.video.mixLayout, infoB.video.mixLayout));
                                            flag = flag & (infoA.video == null || infoB.video == null
                                                    || (infoA.video.videoGearInfo == null && infoB.video.videoGearInfo == null) || (infoA.video.videoGearInfo != null
                                                    && infoB.video.videoGearInfo != null
                                                    && infoA.video.videoGearInfo.gear == infoB.video.videoGearInfo.gear
                                                    && infoA.video.videoGearInfo.seq == infoB.video.videoGearInfo.seq
                                                    && CollectionUtils.isEqual(infoA.video.videoGearInfo.name, infoB.video.videoGearInfo.name)));
                                            // For two type 2 streams, stage must be non-empty and
                                            // equal and the stream lines the same, on video, or on
                                            // audio when neither has video; two empty stages
                                            // therefore never match.
                                            if (infoA.type == 2 && infoB.type == 2) {
                                                if (infoA.video != null && infoB.video != null) {
                                                    flag = flag & ((!CollectionUtils.isEmpty(infoA.video.stage) && !CollectionUtils.isEmpty(infoB.video.stage) && infoA.video.stage.equals(infoB.video.stage))
                                                            & isSameStreamLine(infoB.video.streamLineInfo, infoA.video.streamLineInfo));
                                                }
                                                if (infoA.video == null && infoA.audio != null && infoB.video == null && infoB.audio != null) {
                                                    flag = flag & ((!CollectionUtils.isEmpty(infoA.audio.stage) && !CollectionUtils.isEmpty(infoB.audio.stage) && infoA.audio.stage.equals(infoB.audio.stage))
                                                            & isSameStreamLine(infoB.audio.streamLineInfo, infoA.audio.streamLineInfo));
                                                }
                                            }
                                            return flag;
                                        }
                                    });

                            // True when any old stream lost its match or any new stream has none.
                            return CollectionUtils.size(streamRs.first) > 0 || CollectionUtils.size(streamRs.third) > 0;
                        }
                    });
            Logger.info(LOG_TAG, "liveInfoSetDiffEval Update from:" + updateDiff.first + " ---> to:" + updateDiff.second);

            notifyHandlers(new HandlerAction() {
                public void notifyHandler(LivePlayerListener listener) {
                    // The event is sent only when both the old and new sides of the change are
                    // non-empty.
                    if (!CollectionUtils.isEmpty(updateDiff.first) && !CollectionUtils.isEmpty(updateDiff.second)) {
                        listener.onLiveInfoChanged(new HashSet<>(updateDiff.first), new HashSet<>(updateDiff.second));
                    }
                }
            });
        }

        // Runs after all notifications, so listeners receiving the diff do not see oldSet already
        // rewritten.
        oldSet.clear();
        if (!CollectionUtils.isEmpty(newSet)) {
            oldSet.addAll(newSet);
        }
        // An empty result after the copy resets the player, for example when every stream was
        // removed.
        if (CollectionUtils.isEmpty(oldSet)) {
            notifyHandlers(new HandlerAction() {
                public void notifyHandler(LivePlayerListener listener) {
                    listener.onPlayerReset();
                }
            });
        }
    }

    /**
     * Two nulls match, a null paired with a non-null does not, and otherwise equals decides.
     */
    private boolean isSameStreamLine(StreamLineInfo infoB, StreamLineInfo infoA) {
        return (infoB == null && infoA == null) ||
                (infoB != null && infoB.equals(infoA));
    }

    /**
     * Unlike live infos, groups are diffed without a custom matcher and oldSet is edited by the
     * removed and added parts only, leaving matched entries as they were.
     */
    private void updateGroupInfoSet(Set<GroupInfo> oldSet, Set<GroupInfo> newSet) {
        Triple<Set<GroupInfo>, Set<GroupInfo>, Set<GroupInfo>> diff = StreamSetUtil.diffSets(oldSet, newSet);

        final Set<GroupInfo> removeSet = diff.first;
        final Set<GroupInfo> addSet = diff.third;
        if (CollectionUtils.size(removeSet) > 0) {
            oldSet.removeAll(removeSet);
            Logger.info(LOG_TAG, "groupInfoSetDiffEval remove:" + removeSet);
            notifyHandlers(new HandlerAction() {
                public void notifyHandler(LivePlayerListener listener) {
                    listener.onGroupInfoRemoved(new HashSet<GroupInfo>(removeSet));
                }
            });
        }

        if (CollectionUtils.size(addSet) > 0) {
            oldSet.addAll(addSet);
            Logger.info(LOG_TAG, "groupInfoSetDiffEval add:" + addSet);
            notifyHandlers(new HandlerAction() {
                public void notifyHandler(LivePlayerListener listener) {
                    listener.onGroupInfoAdded(new HashSet<GroupInfo>(addSet));
                }
            });
        }
    }

    @Override
    public void onJoinFailed(int reason, String description) {
        final Channel cInfo = channelInfo;
        // Without a known channel the status event carries the id "0".
        String channel = cInfo != null ? cInfo.channelId : "0";

        // Status codes used here are -1 on failure, 0 in onJoining and 1 in onJoinSuccess, each
        // with the current wall-clock time.
        MessageCenter.Companion.post(new ChannelStatusEvent(-1, channel, System.currentTimeMillis()));
    }

    @Override
    public void onJoinSuccess(Channel channelInfo) {
        Logger.info(LOG_TAG, "onJoinSuccess channel:" + channelInfo + ",hash:" + hashCode());
        if (channelInfo == null) {
            return;
        }

        // The pure-audio manager learns of the channel before any stream data for it can reach
        // trySwitchMode.
        pureAudioManager.onJoinSuccess(channelInfo);

        this.channelInfo = channelInfo;
        uid = ylkLive.getUid();

        MessageCenter.Companion.post(new ChannelStatusEvent(1, channelInfo.channelId, System.currentTimeMillis()));
        /**
         * 资源回收一次
         */
        cleanupStack.flush2(null);

        // The flush above runs the previous channel's teardown before the new channel's state is
        // set up; the fast set is then cleared so a json-based start begins empty.
        cleanFastLiveInfo();
        final boolean fastAccess = channelInfo.fastAccess;
        if (fastAccess) {
            fastPlayWithoutJoin(ylkLive.getJson());
        }
        // With fast access the json already started playback, so needReqAvp is false; otherwise it
        // is true.
        openStreamsMonitor(!fastAccess);
    }

    /**
     * The channel passed here is not stored; only its id goes into the status event.
     */
    @Override
    public void onJoining(Channel legacyChannelInfo) {
        MessageCenter.Companion.post(new ChannelStatusEvent(0, legacyChannelInfo.channelId, System.currentTimeMillis()));
    }

    /**
     * Clears channel state first so a ready retry or later callback sees no channel, then flushes
     * the cleanup stack, which reports removals and closes the monitor.
     */
    @Override
    public void onLeave() {
        uid = 0L;
        channelInfo = null;
        needRetryRequest = false;

        cdnLineManager.release();
        pureAudioManager.onLeave();

        ylkLive.lastTimestamp = 0L;
        ylkLive.lastDuration = 0L;
        Logger.info(LOG_TAG, "Audience onLeave hash:" + hashCode());

        cleanupStack.flush2(null);
        Logger.info(LOG_TAG, "Audience onLeave fastLiveInfoSet:" + fastLiveInfos);
    }

    /**
     * Returns the last copied viewer set, which each sink update replaces as a whole and the
     * cleanup stack sets to null.
     */
    public Set<LiveInfo> getViewerLiveInfos() {
        return viewerLiveInfos;
    }

    public YLKLive getYlkLive() {
        return ylkLive;
    }

    public AnchorCdnUrlManager getCdnLineManager() {
        return cdnLineManager;
    }

    /**
     * The listener is built once and reused, so calling this again registers the same object
     * rather than a second one.
     */
    private void registerPlayerMessage() {
        if (playerMessageListener == null) {
            playerMessageListener = new PlayerMessageCenter.MessageListener() {
                @Override
                public Channel getChannel() {
                    return ylkLive.getChannel();
                }

                // Each known code casts message.obj to one specific PlayerInfos type before
                // forwarding; codes not listed are dropped.
                @Override
                public void onMessage(final PlayerMessage message) {
                    // 按消息码分发播放器通知
                    switch (message.what) {
                        case 402:
                            Logger.info(LOG_TAG, "onFlvHttpStatusNotify called");
                            notifyHandlers(new HandlerAction() {
                                public void notifyHandler(LivePlayerListener listener) {
                                    listener.onPlayerErrorMessage((PlayerInfos.FlvHttpStatusInfo) message.obj);
                                }
                            });
                            break;
                        case 403:
                            Logger.info(LOG_TAG, "onVideoViewerLossNotifyInfo:" + message.obj);
                            notifyHandlers(new HandlerAction() {
                                public void notifyHandler(LivePlayerListener listener) {
                                    listener.onPlayerAudioMessage((PlayerInfos.VideoViewLossNotifyInfo) message.obj);
                                }
                            });

                            break;
                        case 404:
                            notifyHandlers(new HandlerAction() {
                                public void notifyHandler(LivePlayerListener listener) {
                                    listener.onPlayerAccessMessage((PlayerInfos.AudioRenderVolumeInfo) message.obj);
                                }
                            });

                            break;
                        case 406:
                            Logger.info(LOG_TAG, "onLiveAudioStreamStatus:" + message.obj);
                            notifyHandlers(new HandlerAction() {
                                public void notifyHandler(LivePlayerListener listener) {
                                    listener.onPlayerInfoMessage((PlayerInfos.LiveAudioStreamStatusInfo) message.obj);
                                }
                            });

                            break;
                        case 400:
                            Logger.info(LOG_TAG, "onVideoLinkInfoNotity called");
                            notifyHandlers(new HandlerAction() {
                                public void notifyHandler(LivePlayerListener listener) {
                                    listener.onPlayerRateMessage((PlayerInfos.VideoLinkInfo) message.obj);
                                }
                            });
                            break;
                        case 500:
                            notifyHandlers(new HandlerAction() {
                                public void notifyHandler(LivePlayerListener listener) {
                                    listener.onPlayerVideoMessage((PlayerInfos.SwitchModeInfo) message.obj);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }

                // Accepting every message leaves all filtering to the switch in onMessage.
                @Override
                public boolean accepts(PlayerMessage message) {
                    return true;
                }
            };
        }

        PlayerMessageCenter.INSTANCE.register(playerMessageListener);
    }

    /**
     * Passes the same listener instance that registerPlayerMessage registered.
     */
    private void unregisterPlayerMessage() {
        PlayerMessageCenter.INSTANCE.unRegister(playerMessageListener);
    }

    /**
     * Callback applied by notifyHandlers to each registered listener in turn.
     */
    private interface HandlerAction {
        void notifyHandler(LivePlayerListener listener);
    }

    interface AudienceMarker {
    }

}
