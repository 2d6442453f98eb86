/*
 * Handles stream notify broadcasts for the current channel, keeping listeners in step with the
 * stream version held on the shared YLKLive. Each message is decoded and first filtered by its mix
 * sequence against ylkLive.lastDuration. After that it is filtered by channel and then by version
 * against ylkLive.lastTimestamp. A long message (type 801) carries full update data, which is
 * turned into live info, sequence maps, business info and line info and delivered on the main
 * thread. A short message (type 800) only reports that the version changed. A version of 0 in
 * either kind stops the live session through processStopLive, which sends listeners the result of
 * an empty update.
 */
package tv.athena.live.streamaudience.audience.services;

import com.google.protobuf.nano.MessageNano;
import com.bratevik.utils.CollectionUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.athena.live.streamaudience.audience.monitor.AcceptanceRules;
import tv.athena.live.streamaudience.audience.monitor.LiveInfoFactory;
import tv.athena.live.streamaudience.model.BuzInfo;
import tv.athena.live.streamaudience.model.GroupInfo;
import tv.athena.live.streamaudience.model.LiveInfo;
import tv.athena.live.streamaudience.model.BuzInfoKey;
import tv.athena.live.streamaudience.model.StreamLineInfo;
import tv.athena.live.streamaudience.model.TransConfig;
import tv.athena.live.streamaudience.utils.BuzInfoFactory;
import tv.athena.live.streamaudience.utils.ConfigConverter;
import tv.athena.live.streambase.YLKLive;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.protocol.nano.StreamProtos;
import tv.athena.live.streambase.services.Service;
import tv.athena.live.streambase.services.core.PackBuffer;
import tv.athena.live.streambase.threading.MainThreadUtils;
import tv.athena.live.streambase.utils.StreamInfoFormatter;

public class StreamBroadcastService implements Service.BroadcastListener {

    private static final String LOG_TAG = "all==pt==bc==OnStreamsBroadcastingV2";

    public interface StreamBroadcastCallback {
        void onVersionChanged(long bcVersion, long curVersion);

        void onStreamsUpdated(long traceId,
                              List<LiveInfo> liveInfoList,
                              Set<LiveInfo> liveInfoSet,
                              List<GroupInfo> groupInfo,
                              Map<Long, Map<Short, Long>> timeoutMap,
                              Map<BuzInfoKey, BuzInfo> buzInfos,
                              Set<TransConfig> transConfigs);

        void onStreamLineInfo(long traceId, StreamLineInfo streamLineInfo);
    }

    private final StreamBroadcastCallback callback;
    private final AcceptanceRules acceptanceRules;
    private final Channel channel;
    /**
     * Holds the state shared across broadcasts: lastDuration stores the last accepted mix sequence
     * and lastTimestamp stores the current stream version, where 0 means stopped.
     */
    private final YLKLive ylkLive;

    public StreamBroadcastService(YLKLive ylkLive, AcceptanceRules acceptanceRules, StreamBroadcastCallback callback) {
        // The channel is read once here, and every broadcast is compared against this captured
        // value.
        channel = ylkLive.getChannel();
        this.ylkLive = ylkLive;
        this.acceptanceRules = acceptanceRules;
        this.callback = callback;
    }

    @Override
    public void onBroadcast(PackBuffer packData) {
        final StreamProtos.StreamNotifyMessage message = new StreamProtos.StreamNotifyMessage();
        byte[] bytes = packData.getBytes();

        try {
            MessageNano.mergeFrom(message, bytes);
        } catch (Throwable e) {
            Logger.error(LOG_TAG, "long msg Throwable:" + e);
            return;
        }

        // A mix sequence of 0 skips the check. For example, with lastDuration at 50 a message with
        // 40 is dropped, while a message with 0 passes and resets lastDuration to 0.
        long mix_sequence = message.mixSequence;
        // Drop messages whose mix sequence is older than the last one seen
        if ((mix_sequence != 0) && (mix_sequence < ylkLive.lastDuration)) {
            Logger.infoFormat(LOG_TAG, "ignore sequence msg type:%d, bc sequence:%d, cur sequence:%d", message.msgType, mix_sequence, ylkLive.lastDuration);
            return;
        }

        // Stored before the type, channel and version checks, so a message that is later ignored
        // still advances the mix sequence.
        ylkLive.lastDuration = mix_sequence;
        if (message.msgType == 801) {
            if (null == message.streamNotifyLongMessage || null == message.streamNotifyLongMessage.updateData) {
                Logger.errorFormat(LOG_TAG, "long msg streamNotifyLongMessage null:%s", message.streamNotifyLongMessage);
                return;
            }

            long bcVersion = message.streamNotifyLongMessage.updateData.version;
            Channel bcChannel = new Channel(message.streamNotifyLongMessage.channelId, message.streamNotifyLongMessage.subChannelId);
            if (!bcChannel.equals(channel)) {
                Logger.error(LOG_TAG, "long msg not cur channel so ignore, seq:" + message.seq + ",bcChannel:" + bcChannel + ",channel:" + channel);
                return;
            }

            // Version 0 means the stream stopped; it is handled before the version comparison,
            // which would otherwise reject it.
            if (bcVersion == 0) {
                Logger.info(LOG_TAG, "long msg: bcVersion is 0 and stopLive");
                processStopLive();
                return;
            }

            long curVersion = ylkLive.lastTimestamp;
            // Only strictly newer versions pass. With lastTimestamp at 10, a bcVersion of 10 is
            // ignored and 11 continues.
            if (curVersion >= bcVersion) {
                Logger.infoFormat("ig==", "long msg: bcVersion invalid, bcVersion:%d, curVersion:%d", bcVersion, curVersion);
                return;
            }

            // With no visibility rules, listeners are only told about the version change, and
            // lastTimestamp is not advanced, so the same version can be processed again later.
            if (CollectionUtils.isEmpty(acceptanceRules.visibilityRules)) {
                Logger.info(LOG_TAG, "long msg: empty accept rules");
                callback.onVersionChanged(ylkLive.lastTimestamp, bcVersion);
                return;
            }

            // Advanced before the bundle is built, so a repeat of this version is rejected by the
            // check above.
            ylkLive.lastTimestamp = bcVersion;
            // Keyed by "AnchorStream", "AudienceStream", "GroupInfo" and "TransConfig", which the
            // runnable below casts to List, Set, List and Set.
            final Map liveInfoBundle = LiveInfoFactory.buildBundle(acceptanceRules, message.streamNotifyLongMessage.updateData);
            final StreamLineInfo streamLineInfo = StreamLineInfo.createFromAvpInfoResMulti(message.streamNotifyLongMessage.avpInfoResMulti);

            final Map<Long, Map<Short, Long>> seqMap = ConfigConverter.toSequenceMap(message.streamNotifyLongMessage.updateData);
            final Map<BuzInfoKey, BuzInfo> buzInfoMap = BuzInfoFactory.Companion.createBuzInfoMap(message.streamNotifyLongMessage.updateData);
            final String streamInfos = StreamInfoFormatter.formatStreamInfos(message.streamNotifyLongMessage.updateData.streamInfos);
            Logger.info(LOG_TAG, "long msg seq:" + message.seq + ",bcVer:" + bcVersion + ",curVer:"
                    + ylkLive.lastTimestamp +
                    ",mix_sequence:" + ylkLive.lastDuration +
                    ",bcChannel:" + bcChannel + ",hash:" + hashCode()
                    + "\nstreamInfos:" + streamInfos
                    + "\navpInfoResMulti:" + streamLineInfo);

            // All values are computed on the calling thread, and only the callbacks run on the
            // main thread. Both callbacks share the message's hashCode as traceId, and the line
            // info is delivered before the stream update.
            MainThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onStreamLineInfo(message.hashCode(), streamLineInfo);
                        callback.onStreamsUpdated(message.hashCode(),
                                (List) liveInfoBundle.get("AnchorStream"),
                                (Set) liveInfoBundle.get("AudienceStream"),
                                (List) liveInfoBundle.get("GroupInfo"),
                                seqMap,
                                buzInfoMap,
                                (Set) liveInfoBundle.get("TransConfig"));
                    }
                }
            });

        } else if (message.msgType == 800) {

            // The short form carries only the channel and a version, with no update data.
            if (null == message.streamNotifyShortMessage) {
                Logger.error(LOG_TAG, "short msg streamNotifyShortMessage null");
                return;
            }

            long bcVersion = message.streamNotifyShortMessage.version;
            Channel bcChannel = new Channel(message.streamNotifyShortMessage.channelId, message.streamNotifyShortMessage.subChannelId);
            if (!bcChannel.equals(channel)) {
                Logger.error(LOG_TAG, "short msg not cur channel so ignore seq:" + message.seq + ",bcChannel:" + bcChannel + ",channel:" + channel);
                return;
            }

            //stopLive
            if (bcVersion == 0) {
                Logger.info(LOG_TAG, "short msg: bcVersion is 0 and stopLive");
                processStopLive();
                return;
            }

            // Same strictly-newer rule as the long message, but lastTimestamp is left unchanged
            // here.
            long curVersion = ylkLive.lastTimestamp;
            if (curVersion >= bcVersion) {
                Logger.infoFormat("ig==", "short msg: bcVersion invalid, bcVersion:%d, curVersion:%d", bcVersion, curVersion);
                return;
            }

            Logger.info(LOG_TAG, "short msg seq:" + message.seq + ",bcVer:" + bcVersion + ",curVer:" + ylkLive.lastTimestamp +
                    ",mix_sequence:" + ylkLive.lastDuration +
                    ",bcChannel:" + bcChannel + ",hash:" + hashCode() + ",response:" + message.streamNotifyShortMessage);
            // Listeners get the stored version first and the broadcast version second, and they
            // decide how to fetch the new data.
            callback.onVersionChanged(ylkLive.lastTimestamp, bcVersion);
        }
    }

    /**
     * Stops at most once per live session. While lastTimestamp is 0, further stop broadcasts are
     * ignored. Listeners receive the result of building from an empty ChannelStreamInfo, with that
     * empty message's hashCode as the traceId.
     */
    private void processStopLive() {
        if (ylkLive.lastTimestamp == 0) {
            Logger.info(LOG_TAG, "processStopLive already stop hash:" + hashCode());
            return;
        }

        Logger.info(LOG_TAG, "processStopLive hash:" + hashCode());
        // Reset before the update is posted, so any stop broadcast that follows returns early from
        // the check above.
        ylkLive.lastTimestamp = 0;
        // An empty ChannelStreamInfo gets the same conversions as real update data, so listeners
        // receive whatever empty results those factories produce.
        final StreamProtos.ChannelStreamInfo stopMessage = new StreamProtos.ChannelStreamInfo();
        final Map liveInfoBundle = LiveInfoFactory.buildBundle(acceptanceRules, stopMessage);
        final Map<Long, Map<Short, Long>> seqMap = ConfigConverter.toSequenceMap(stopMessage);
        final Map<BuzInfoKey, BuzInfo> buzInfoMap = BuzInfoFactory.Companion.createBuzInfoMap(stopMessage);

        MainThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStreamsUpdated(stopMessage.hashCode(),
                            (List) liveInfoBundle.get("AnchorStream"),
                            (Set) liveInfoBundle.get("AudienceStream"),
                            (List) liveInfoBundle.get("GroupInfo"),
                            seqMap,
                            buzInfoMap,
                            (Set) liveInfoBundle.get("TransConfig"));
                }
            }
        });
    }

    @Override
    public int getMin() {
        return 1;
    }

    @Override
    public int getMax() {
        return 9701;
    }

    @Override
    public int getType() {
        // Shares its type value with ChannelBroadcastService; it differs only in the getMin value.
        return 10588;
    }
}
