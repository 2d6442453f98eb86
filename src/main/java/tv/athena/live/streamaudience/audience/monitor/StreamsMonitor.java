/*
 * Keeps one channel's stream set, subscribed streams, features and business info in step with the
 * server, and pushes each change to a StreamDataSink. open subscribes the channel's broadcast
 * group and sends a QueryStreamInfoOperation with retries; its result is applied on the main
 * thread, and the first applied result registers the stream and channel broadcast services.
 * Broadcasts and version-change queries then feed the sink in the same order. streamsVersion holds
 * the last applied version, and a State field gates every callback; close cancels the pending
 * dispatch and flushes the cleanup stack that undoes the subscription and the registration.
 */
package tv.athena.live.streamaudience.audience.monitor;

import com.bratevik.utils.CollectionUtils;
import com.bratevik.protocol.IProtoMgr;
import com.bratevik.protocol.SessionRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import tv.athena.live.streamaudience.audience.decode.DecodeManager;
import tv.athena.live.streamaudience.audience.services.ChannelBroadcastService;
import tv.athena.live.streamaudience.audience.services.StreamBroadcastService;
import tv.athena.live.streamaudience.audience.services.QueryStreamInfoOperation;
import tv.athena.live.streamaudience.audience.services.UpdateStreamInfoOperation;
import tv.athena.live.streamaudience.audience.streamline.StreamLineRepo;
import tv.athena.live.streamaudience.AudienceProvider;
import tv.athena.live.streamaudience.model.BuzInfo;
import tv.athena.live.streamaudience.model.GroupInfo;
import tv.athena.live.streamaudience.model.LiveInfo;
import tv.athena.live.streamaudience.model.BuzInfoKey;
import tv.athena.live.streamaudience.model.StreamLineInfo;
import tv.athena.live.streamaudience.model.TransConfig;
import tv.athena.live.streambase.YLKLive;
import tv.athena.live.streambase.config.system.SystemConfigManager;
import tv.athena.live.streambase.config.system.StreamQueryConfig;
import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.protocol.nano.StreamProtos;
import tv.athena.live.streambase.services.Service;
import tv.athena.live.streambase.services.ProtoLaunchCallback;
import tv.athena.live.streambase.services.retrystrategies.CountedRetryStrategy;
import tv.athena.live.streambase.services.retrystrategies.NoRetryStrategy;
import tv.athena.live.streambase.services.retrystrategies.RetryStrategy;
import tv.athena.live.streambase.threading.MainThreadUtils;
import tv.athena.live.streambase.utils.CleanupStack;
import tv.athena.live.streambase.utils.SafeParser;

/**
 * 流&在线人管理
 */
public class StreamsMonitor {

    private final static  String TAG = "all==si==mt==StreamsMonitor";
    /**
     * In the code shown it is only written to the constructor's log line.
     */
    private final long uid;
    private final YLKLive ylkLive;
    /**
     * Null when the monitor is built without a ylkLive; every use below checks for null first.
     */
    private final StreamLineRepo streamLineRepo;
    public final StreamDataSink streamSink; // provides stream data sink

    /**
     * Set from each applied query result before onStartupSuccess, so setupStreamsBroadcast gives
     * the broadcast service the rules from the first result.
     */
    private AcceptanceRules acceptanceRules;
    /**
     * Groups sent by subscribeBroadcastGroup; unsubscribeBroadcastGroup sends an unsubscribe for
     * exactly these and then empties the list.
     */
    private List<SessionRequest.BroadcastGroup> subscribedGroups = new ArrayList<>();
    private final Service service = Service.getInstance();
    /**
     * Holds the undo runnables pushed by open and setupStreamsBroadcast; close flushes it.
     */
    private final CleanupStack cleanupStack = new CleanupStack(TAG);
    /**
     * Version of the last applied stream data, reset to 0 on open, so a first query result with
     * version 0 never reaches onStreamsChanged.
     */
    private long streamsVersion ;

    /**
     * Starts Closed; open moves it to Opening and the first applied query result moves it to
     * Opened, while the async callbacks drop their data once it is Closed.
     */
    private State state;
    /**
     * The most recently posted query dispatch; a newer result cancels it so only the latest one
     * runs, and close cancels it too.
     */
    private Runnable pendingDispatch;

    enum State {
        Closed,
        Opening,
        Opened
    }

    private interface Marker {}

    public interface StreamDataSink {
        /**
         * Returning true makes the monitor skip onStreamsChanged for that data; for a query result
         * it also skips the stream line update and onStreamsQueried.
         */
        boolean trySwitchMode(boolean fromQuery, List<LiveInfo> anchorInfos, Set<LiveInfo> viewerUids, List<GroupInfo> subscribeUids);

        void onStreamsChanged(boolean fromQuery, Set<LiveInfo> onlineUids, Set<LiveInfo> ownerUids, Set<GroupInfo> streamGroups);

        void onSubscribedStreamsChanged(boolean fromQuery, Map<Long, Map<Short, Long>> subscribedStreams);

        void onFeaturesChanged(boolean fromQuery, Set<TransConfig> features);

        void onBuzInfosChanged(Map<BuzInfoKey, BuzInfo> buzInfoMap);
    }

    /**
     * onStreamLineQueried fires for every applied query result, onStreamsQueried only when the
     * sink did not switch mode, and onQueryFailed for a launch failure other than a request
     * timeout.
     */
    public interface StreamCallback {
        void onStreamLineQueried(StreamLineInfo streamLineInfo, Set<LiveInfo> onlineLiveInfo);

         void onStreamsQueried();

        void onQueryFailed(Service.LaunchFailure reason, String message);
    }

    /**
     * Leaves the monitor Closed with version 0; nothing is sent until open.
     */
    public StreamsMonitor(final long uid, final YLKLive ylkLive, StreamDataSink sink) {
        setState(State.Closed);
        streamsVersion = 0L;
        this.uid = uid;
        this.ylkLive = ylkLive;
        this.streamSink = sink;
        this.streamLineRepo = ylkLive != null ? AudienceProvider.INSTANCE.getStreamLineRepo(ylkLive) : null;

        Logger.info(TAG, "StreamsMonitor create uid:" + uid + ",ylkLive:" + ylkLive+",hash:"+hashCode()+",streamLineRepo:"+streamLineRepo);
    }

    /**
     * forceRealQuery goes straight to QueryStreamInfoOperation, and callback is kept by the
     * dispatch and retry closures for the whole query.
     */
    public void open(boolean forceRealQuery,StreamCallback callback) {
        Logger.info(TAG, "StreamsMonitor open hash:" + hashCode());

        // Releases what an earlier open registered before opening again.
        if (!State.Closed.equals(state)) {
            close();
        }

        // Cleared here as well as in the constructor, so a version applied in a previous session
        // cannot suppress the first stream notification of this one.
        streamsVersion = 0L;
        setState(State.Opening);

        // Sends nothing when no groups are recorded; otherwise it unsubscribes them and empties
        // the list, so the subscribe below starts from an empty record.
        unsubscribeBroadcastGroup();
        subscribeBroadcastGroup();
        // close flushes this entry, so each subscription made here is later undone by an
        // unsubscribe.
        cleanupStack.push("unSubscribeBroadcastGroup", new Runnable() {
            @Override
            public void run() {
                unsubscribeBroadcastGroup();
            }
        });

        // Runs only after the state is Opening, because onStartupSuccess registers broadcasts only
        // from that state.
        startup(forceRealQuery,callback);
    }

    public void close() {
        Logger.info(TAG, "StreamsMonitor close hash:" + hashCode());
        // Cancelling here keeps a posted but not yet run query dispatch from applying data after
        // close.
        if (pendingDispatch != null) {
            MainThreadUtils.cancel(pendingDispatch);
            pendingDispatch = null;
        }

        setState(State.Closed);

        // Flushes the entries pushed by open and setupStreamsBroadcast: the group unsubscribe and
        // the broadcast unregistration.
        cleanupStack.flush2(null);
    }

    private void subscribeBroadcastGroup() {
        // Without a ylkLive or channel, nothing is sent and subscribedGroups stays as it was.
        if (ylkLive == null || ylkLive.getChannel() == null) {
            Logger.errorFormat(TAG, "subscribeBroadcastGroup: null ylkLive or channel:%s", ylkLive);
            return;
        }

        // Builds a one-element group list whose group id is the channel id parsed as a long, with
        // fixed type and app id values.
        List<SessionRequest.BroadcastGroup> subscriberGroupInfos = new ArrayList<>();
        SessionRequest.BroadcastGroup subscriberGroupInfo = new SessionRequest.BroadcastGroup();
        subscriberGroupInfo.type = 2L;
        subscriberGroupInfo.groupId = SafeParser.parseLongSafely(ylkLive.getChannel().channelId);
        SdkContext.getInstance();
        subscriberGroupInfo.appIds = new int[]{10588};
        subscriberGroupInfos.add(subscriberGroupInfo);

        SessionRequest.SubscribeGroups subscriberGroupsInfo = new SessionRequest.SubscribeGroups(subscriberGroupInfos.toArray(new SessionRequest.BroadcastGroup[subscriberGroupInfos.size()]));
        // The request goes out before the groups are recorded, so the log line below prints the
        // list as it was before this call.
        IProtoMgr.instance().getSession().sendRequest(subscriberGroupsInfo);
        Logger.info(TAG, "subscribeBroadcastGroup :" + subscribedGroups);
        subscribedGroups.addAll(subscriberGroupInfos);
    }

    private void unsubscribeBroadcastGroup() {
        // Copies the recorded groups so the request array is built from a snapshot taken before
        // the list is cleared.
        List<SessionRequest.BroadcastGroup> subscriberGroupInfos = new ArrayList<>();
        if (!CollectionUtils.isEmpty(subscribedGroups)) {
            subscriberGroupInfos.addAll(subscribedGroups);
        }

        Logger.info(TAG, "unSubscribeBroadcastGroup :" + subscribedGroups);
        if (!CollectionUtils.isEmpty(subscriberGroupInfos)) {
            SessionRequest.UnsubscribeGroups subscriberGroupsInfo = new SessionRequest.UnsubscribeGroups(subscriberGroupInfos.toArray(new SessionRequest.BroadcastGroup[subscriberGroupInfos.size()]));
            IProtoMgr.instance().getSession().sendRequest(subscriberGroupsInfo);
            // Cleared only after the unsubscribe is sent; with an empty list nothing is sent and
            // the list is left as it is.
            subscribedGroups.clear();
        }
    }

    /**
     * A null ylkLive skips the query and leaves the state at Opening, so no broadcasts are
     * registered until a later open.
     */
    private void startup(boolean forceRealQuery,StreamCallback callback) {
        Logger.info(TAG, "startup YlkMediaConfigs=" + SdkContext.getInstance().getMediaConfig() + ",hash:" + hashCode());
        // 查询流信息
        if (ylkLive == null) {
            Logger.warn(TAG, "startup: null ylkLive, query skipped");
            return;
        }
        boolean hasHwDecode = DecodeManager.INSTANCE.hasHwDecodeConfig();
        final long startTimeMillis = System.currentTimeMillis();
        // The callback does not apply the result itself; it posts a dispatch to the main thread,
        // where the sink and the state are updated.
        QueryStreamInfoOperation op = new QueryStreamInfoOperation(ylkLive,forceRealQuery, hasHwDecode, ylkLive.getRemoteType(),new QueryStreamInfoOperation.QueryStreamInfoCallback() {

            @Override
            public void onStreamInfoQueried(final byte[] avpBytes,
                                            final long version,
                                            final Channel channel,
                                            final AcceptanceRules acceptanceRules,
                                            final List<LiveInfo> anchorLiveInfo,
                                            final Set<LiveInfo> viewerUids,
                                            final List<GroupInfo> groupInfoList,
                                            final Map<Long, Map<Short, Long>> subscribedStreams,
                                            final Map<BuzInfoKey, BuzInfo> buzInfoMap,
                                            final Set<TransConfig> features,
                                            final StreamLineInfo streamLineInfo) {
                // Results for another channel, or results that arrive after close, are dropped
                // before anything is posted.
                if (ylkLive.getChannel()!= null && ylkLive.getChannel().equals(channel) && !State.Closed.equals(state)) {

                    // Cancelling the earlier dispatch means that when two results arrive before
                    // the main thread runs, only the newer one is applied.
                    if (pendingDispatch != null) {
                        MainThreadUtils.cancel(pendingDispatch);
                    }

                    pendingDispatch = new Runnable() {
                        @Override
                        public void run() {
                            Logger.info(TAG, "OpQueryStreamInfo dispatch begin hash:" + hashCode());
                            // Rechecked because the channel may change, or close may run, between
                            // the post and this run.
                            if (ylkLive.getChannel()!= null && ylkLive.getChannel().equals(channel) && !State.Closed.equals(state)) {
                                long endTimeMillis = System.currentTimeMillis();

                                if (avpBytes != null && avpBytes.length != 0) {
                                    Logger.info(TAG, "OpQueryStreamInfo set avp ");
                                } else {
                                    Logger.info(TAG, "OpQueryStreamInfo avp is nul ");
                                }

                                // Stored before onStartupSuccess, which builds the stream
                                // broadcast service from this field.
                                StreamsMonitor.this.acceptanceRules = acceptanceRules;

                                // subscribe stream
                                streamSink.onSubscribedStreamsChanged(true, subscribedStreams);

                                // features
                                streamSink.onFeaturesChanged(true, features);

                                // stream by version
                                boolean switchMode = streamSink.trySwitchMode(true, anchorLiveInfo, viewerUids, groupInfoList);
                                // When trySwitchMode returns true, this result neither updates the
                                // stream line repo nor notifies streams, and onStreamsQueried is
                                // skipped; onStreamLineQueried below is called either way.
                                Logger.infoFormat(TAG, "OpQueryStreamInfo: switchMode:%b", switchMode);
                                callback.onStreamLineQueried(streamLineInfo, viewerUids);
                                if (!switchMode) {
                                    if (streamLineRepo != null) {
                                        streamLineRepo.setLineHasUrlFromOpQuery(streamLineInfo); // route info
                                    }
                                    // Compares version with streamsVersion, which open reset to 0;
                                    // a first result of version 5 is notified and moves
                                    // streamsVersion from 0 to 5.
                                    notifyStreamsUpdated(true, version, anchorLiveInfo, viewerUids, groupInfoList);
                                    callback.onStreamsQueried();
                                }

                                // sub biz
                                streamSink.onBuzInfosChanged(buzInfoMap);

                                // Set even when the sink switched mode, so a later broadcast or
                                // update with this same version is not passed to onStreamsChanged.
                                streamsVersion = version;

                                // Registers broadcasts only for the first applied result after
                                // open; later results find the state Opened and return.
                                onStartupSuccess(callback);
                                Logger.info(TAG, "OpQueryStreamInfo dispatch end hash:" + hashCode());
                            } else {
                                Logger.info(TAG, "OpQueryStreamInfo dispatch ignore, channel is nil Or unSame!!");
                            }

                        }
                    };
                    // Runs through MainThreadUtils, where close or a newer result can still cancel
                    // it.
                    MainThreadUtils.postAtFront(pendingDispatch);
                } else {
                    Logger.warn(TAG, "OpQueryStreamInfo return ignore! CurrentChannel=" + ylkLive.getChannel() + ", resultToChannel=" + channel);
                }
            }
        });


        sendOpQueryStreamRequest(op, callback, createRetryStrategy());
    }

    /**
     * Each call draws a new random offset. With a query timeout of 3 and a random range of 500,
     * the interval is 3000 plus 0 to 499, so 3000 to 3499. The random range must be positive for
     * Random.nextInt, and the retry count is queryTimes.
     */
    private RetryStrategy createRetryStrategy() {
        StreamQueryConfig queryConfig = SystemConfigManager.INSTANCE.getStreamQueryConfig();
        int randomOffset = new Random(System.currentTimeMillis()).nextInt(queryConfig.getQueryTimeoutRandomMs());
        int retryInterval = queryConfig.getQueryTimeout() * 1000 + randomOffset;
        int retryCount = queryConfig.getQueryTimes();
        Logger.infoFormat(TAG, "getStreamQueryStrategy: retry count:%d, interval:%d", retryCount, retryInterval);
        return new CountedRetryStrategy(retryCount, retryInterval);
    }

    private void onStartupSuccess(StreamCallback callback) {
        Logger.info(TAG, "StreamsMonitor onStartupSuccess hash:" + hashCode());

        // Only the first dispatched result after open registers the broadcast services and their
        // cleanup entry.
        if (!State.Opening.equals(state)) {
            Logger.info(TAG, "startup state has closed!");
            return;
        }

        setupStreamsBroadcast();
        setState(State.Opened);
    }

    /**
     * A RequestTimeout failure relaunches the same operation with a NoRetryStrategy. A timeout of
     * that relaunch reaches this method again and relaunches once more, while any other failure
     * goes to onQueryFailed.
     */
    private void sendOpQueryStreamRequest(final QueryStreamInfoOperation operation, final StreamCallback callback, RetryStrategy retryStrategy) {
        service.launchWithRetry(operation, new ProtoLaunchCallback<StreamProtos.QueryStreamInfoResp>() {
            @Override
            public  Class<StreamProtos.QueryStreamInfoResp> getResultClass()  {
                return StreamProtos.QueryStreamInfoResp.class;
            }

            @Override
            public void onLaunchFailure(Service.LaunchFailure reason, String message) {
                if (Service.LaunchFailure.RequestTimeout.equals(reason)) {
                    Logger.info(TAG, "sendOpQueryStreamRequest try request");
                    sendOpQueryStreamRequest(operation, callback, new NoRetryStrategy(2147483647L));
                } else {
                    callback.onQueryFailed(reason, message);
                }
            }
        }, retryStrategy);
    }

    /**
     * Only the stream set goes through this version check; subscribed streams, features and
     * business info reach the sink for every applied result.
     */
    private void notifyStreamsUpdated(boolean fromQuery,long version,
                                      List<LiveInfo> anchorLiveInfo,
                                      Set<LiveInfo> viewerUids,
                                      List<GroupInfo> groupInfoList) {

        // Equal versions mean the sink already has this stream set, for example a broadcast of
        // version 5 arriving after the query result of version 5.
        if (version == streamsVersion) {
            return;
        }

        Logger.info(TAG, "StreamsMonitor streams updated (" + streamsVersion + " -> " + version + ") hash:" + hashCode());
        Logger.info(TAG, "StreamsMonitor anchorLiveInfo: " + anchorLiveInfo);
        Logger.info(TAG, "StreamsMonitor viewerLiveInfo: " + viewerUids);
        Logger.info(TAG, "StreamsMonorot groupInfoList: " + groupInfoList);

        streamsVersion = version;

        // The sink gets new HashSet copies, so none of the three collections may be null, and
        // anchor entries that are equal to each other collapse into one.
        streamSink.onStreamsChanged(fromQuery, new HashSet<>(anchorLiveInfo), new HashSet<>(viewerUids), new HashSet<>(groupInfoList));
    }

    /**
     * Called once per open, from the first applied query result; both services and their shared
     * cleanup entry last until close.
     */
    private void setupStreamsBroadcast() {
        Logger.info(TAG, "StreamsMonitor setupStreamsBC hash:" + hashCode());
        final StreamBroadcastService streamsBC = new StreamBroadcastService(ylkLive, acceptanceRules, new StreamBroadcastService.StreamBroadcastCallback() {

            @Override
            public void onStreamsUpdated(long version,
                                         List<LiveInfo> anchorLiveInfo,
                                         Set<LiveInfo> viewerUids,
                                         List<GroupInfo> groupInfoList,
                                         Map<Long, Map<Short, Long>> subscribedStreams,
                                         Map<BuzInfoKey, BuzInfo> buzInfoMap,
                                         Set<TransConfig> features) {
                // A broadcast that arrives after close is dropped; unlike the query path, no
                // channel check is made here.
                if (State.Closed.equals(state)) {
                    Logger.info(TAG, "onStreamsBroadcasting state has closed!");
                    return;
                }

                Logger.info(TAG, "StreamsMonitor onStreamsBroadcasting hash:" + hashCode());

                //  subscribe stream for broadcast
                streamSink.onSubscribedStreamsChanged(false, subscribedStreams);

                // features
                streamSink.onFeaturesChanged(false, features);

                // stream
                boolean switchMode = streamSink.trySwitchMode(false, anchorLiveInfo, viewerUids, groupInfoList);
                Logger.infoFormat(TAG, "StreamsMonitor onStreamsBroadcasting: switchMode:%b", switchMode);
                // Same rule as the query dispatch: a mode switch skips the stream-set
                // notification, but business info and the version are still applied.
                if (!switchMode) {
                    notifyStreamsUpdated(false, version, anchorLiveInfo, viewerUids, groupInfoList);
                }

                // sub biz
                streamSink.onBuzInfosChanged(buzInfoMap);

                // Recorded whether or not the mode switched, as in the query dispatch.
                streamsVersion = version;
            }

            @Override
            public void onVersionChanged(long oldVersion, long version) {
                if (State.Closed.equals(state)) {
                    Logger.info(TAG, "onUpdateStreamInfo state has closed!");
                    return;
                }

                Logger.info(TAG, "StreamsMonitor onUpdateStreamInfo hash:" + hashCode());

                // query stream for broadcast
                boolean hasHwDecode = DecodeManager.INSTANCE.hasHwDecodeConfig();
                UpdateStreamInfoOperation updateStreamInfoOperation = new UpdateStreamInfoOperation(ylkLive, hasHwDecode,oldVersion, version, new UpdateStreamInfoOperation.UpdateStreamInfoCallback() {
                    @Override
                    public void onStreamInfoUpdated(long version, final Channel channel, final List<LiveInfo> anchorLiveInfo, final Set<LiveInfo> viewerUids,
                                                    final List<GroupInfo> groupInfoList,
                                                    final Map<Long, Map<Short, Long>> subscribedStreams,
                                                    final Map<BuzInfoKey, BuzInfo> buzInfoMap,
                                                    final Set<TransConfig> features) {
                        // Same guard as the query result: a result for another channel, or one
                        // that arrives after close, changes nothing.
                        if (ylkLive.getChannel()!= null && ylkLive.getChannel().equals(channel) && !State.Closed.equals(state)) {
                            Logger.info(TAG, "StreamsMonitor didUpdateStreamInfo hash:" + hashCode());

                            //  subscribe stream
                            streamSink.onSubscribedStreamsChanged(false,subscribedStreams);

                            // features
                            streamSink.onFeaturesChanged(false,features);

                            // stream by version
                            boolean switchMode = streamSink.trySwitchMode(false, anchorLiveInfo, viewerUids, groupInfoList);
                            Logger.infoFormat(TAG, "StreamsMonitor didUpdateStreamInfo: switchMode:%b", switchMode);
                            if (!switchMode) {
                                notifyStreamsUpdated(false, version, anchorLiveInfo, viewerUids, groupInfoList);
                            }

                            // sub biz
                            streamSink.onBuzInfosChanged(buzInfoMap);

                            // Uses the update result's own version, which shadows the one given to
                            // onVersionChanged.
                            streamsVersion = version;
                        } else {
                            Logger.warn(TAG, "OpUpdateStreamInfoV2 return ignore! CurrentChannel=" + ylkLive.getChannel() + ", resultToChannel=" + channel);
                        }
                    }
                });

                // Each version change builds its own retry strategy with a fresh random interval
                // offset.
                Service.getInstance().launchWithRetry(updateStreamInfoOperation, new ProtoLaunchCallback<StreamProtos.UpdateStreamInfoResp>() {
                    @Override
                    public  Class<StreamProtos.UpdateStreamInfoResp> getResultClass() {
                        return StreamProtos.UpdateStreamInfoResp.class;
                    }

                }, createRetryStrategy());
            }

            @Override
            public void onStreamLineInfo(long version, StreamLineInfo streamLineInfo) {
                // A stream line for the version already applied is ignored; for example, line info
                // of version 5 after data of version 5 is skipped. This path never changes
                // streamsVersion.
                if (version == streamsVersion) {
                    Logger.warnFormat(TAG, "onUpdateAvInfoResMulti: sameVersion:%s", version);
                    return;
                }

                // route info
                if (streamLineRepo != null) {
                    streamLineRepo.setLineFromAvpInfoResMulti(streamLineInfo);
                }
            }
        });

        // 通道信息
        final ChannelBroadcastService chanBC = new ChannelBroadcastService(ylkLive.getChannel(),new ChannelBroadcastService.BroadcastCallback() {

            // Channel broadcasts carry backup stream line info, which goes to the repo with no
            // version or state check.
            @Override
            public void onBroadcast(StreamLineInfo streamLineInfo) {
                // route info
                if (streamLineRepo != null) {
                    streamLineRepo.updateBackUpStreamLineInfo(streamLineInfo);
                }
            }
        });

        // Both services are registered together and unregistered together by the single cleanup
        // entry below.
        service.registerBroadcast(streamsBC);
        service.registerBroadcast(chanBC);

        cleanupStack.push("unregister streamsBC", new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "unregister streamsBC hash:" + hashCode());
                service.unregisterBroadcast(streamsBC);
                service.unregisterBroadcast(chanBC);
            }
        });
    }

    private void setState(State newState) {
        // Setting the current state again is ignored, so only real transitions are logged.
        if (state == newState) {
            return;
        }

        Logger.info(TAG, "StreamsMonitor state: " + state + " -> " + newState + ",hash:" + hashCode());
        state = newState;
    }

}
