/*
 * Builds and sends the anchor's stream report as a Service.Operation. The constructor does all the
 * derivation once. It copies the business info, builds up to three stream attribute entries from
 * the stream flags and the Thunder room and uid in liveMeta, and builds the transfer groups
 * through StreamAnchorFactory. packRequest then serializes those stored arrays with a fresh stats
 * report and the current SDK session id. processResponse only decodes and logs the server's mode.
 * Because the arrays are fixed at construction, a changed stream layout needs a new instance.
 */
package tv.athena.live.streamanagerchor.service;

import app.proto.StreamMessages;

import com.google.protobuf.nano.MessageNano;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import tv.athena.live.streamanagerchor.AnchorLog;
import tv.athena.live.streamanagerchor.bean.LiveConfig;
import tv.athena.live.streamanagerchor.bean.LiveMeta;
import tv.athena.live.streamanagerchor.bean.TransferInfo;
import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.protocol.nano.ProtocolMessages;
import tv.athena.live.streambase.services.Service;
import tv.athena.live.streambase.services.core.Pack;
import tv.athena.live.streambase.services.core.PackBuffer;
import tv.athena.live.streambase.utils.StatsReportFactory;

// 推流心跳上报
public class HeartBeatOperation implements Service.Operation {

    private static final String TAG = "OpStreamHeartBeatV2";

    private long uid;

    /**
     * Sent as the request timestamp.
     */
    private long liveVer;

    private Channel channel;

    /**
     * Read only for the primary entry, together with secondaryConfig.
     */
    private LiveConfig primaryConfig;

    private LiveConfig secondaryConfig;

    private final LiveMeta liveMeta;

    /**
     * Passed to buildStreamAttr for the secondary and tertiary entries; the primary entry does not
     * take it.
     */
    private final boolean enabled;

    /**
     * Each of these three flags adds one entry to streamAttrs, in primary, secondary, tertiary
     * order.
     */
    private boolean hasPrimary;

    private boolean hasSecondary;

    private boolean hasTertiary;

    /**
     * A private copy of the caller's map, serialized to JSON as the request description.
     */
    private ConcurrentHashMap<String, Object> busInfo;

    private StreamMessages.StreamConfig[] streamAttrs;

    private StreamMessages.ChannelGroup[] transferInfos;

    public HeartBeatOperation(long uid, long liveVer,
                              boolean hasPrimary, boolean hasSecondary, boolean hasTertiary,
                              Channel channel,
                              LiveMeta liveMeta, boolean enabled,
                              LiveConfig primaryConfig,
                              LiveConfig secondaryConfig,
                              List<TransferInfo> transferInfos,
                              Map<String, Object> busInfo,
                              Map<Byte, Integer> liveTypeMap) {
        this.uid = uid;
        this.liveVer = liveVer;
        this.channel = channel;
        this.primaryConfig = primaryConfig;
        this.secondaryConfig = secondaryConfig;
        this.liveMeta = liveMeta;
        this.enabled = enabled;
        this.hasPrimary = hasPrimary;
        this.hasSecondary = hasSecondary;
        this.hasTertiary = hasTertiary;
        // Copying keeps the request apart from later changes to the caller's map.
        // ConcurrentHashMap rejects null keys and values, so busInfo must be non-null and must
        // hold no nulls.
        this.busInfo = new ConcurrentHashMap<>(busInfo);
        // Must run after the fields above are set, because buildStreamAttrs reads the flags, both
        // configs, liveMeta and enabled.
        this.streamAttrs = buildStreamAttrs();
        this.transferInfos = StreamAnchorFactory.buildTransferInfos(transferInfos, liveMeta.thunderMeta, liveTypeMap);
    }

    @Override
    public Channel getChannel() {
        return channel;
    }

    @Override
    public PackType getPackType() {
        return PackType.Normal;
    }

    @Override
    public void packRequest(Pack pack) {
        StreamMessages.StreamRecord request = new StreamMessages.StreamRecord();
        // A stats report is created on each pack, so every send carries its own seq, which is
        // logged below.
        request.extra = StatsReportFactory.createStatsReport(uid, channel);
        request.timestamp = liveVer;
        request.name = SdkContext.getInstance().getSessionId();
        // The business info travels as a JSON object string in the description field.
        request.description = new JSONObject(busInfo).toString();
        request.items = streamAttrs;
        request.groups = transferInfos;
        pack.pushBytes(MessageNano.toByteArray(request));

        AnchorLog.info(TAG,
                "OpStreamHeartBeatV2 " + "hash:" + hashCode() + ",liveVer:" + liveVer + ",seq:" + request.extra.seq + ",uid:"
                        + uid + ",channel:" + channel);
        AnchorLog.info(TAG, "OpStreamHeartBeatV2 " + "hash:" + hashCode() + ",busInfo:"
                + request.description);
        AnchorLog.info(TAG, "OpStreamHeartBeatV2 " + "streamAttrs:" + StreamAnchorFactory.attrsToString(request.items));
        AnchorLog.info(TAG, "OpStreamHeartBeatV2 " + "tranInfos:" + StreamAnchorFactory.transferInfosToString(request.groups));
    }

    /**
     * Returns an array of zero to three entries, all sharing the room and uid from
     * liveMeta.thunderMeta, which must be non-null when any flag is set. For example, with
     * hasPrimary and hasTertiary set, the array holds the stream-type 2 entry first and the type 3
     * entry second.
     */
    private StreamMessages.StreamConfig[] buildStreamAttrs() {
        List<StreamMessages.StreamConfig> attrsList = new ArrayList<>();

        if (hasPrimary) {
            ProtocolMessages.ThunderStream thunderInfo = new ProtocolMessages.ThunderStream();
            thunderInfo.streamType = 2;
            thunderInfo.thunderRoom = liveMeta.thunderMeta.getThunderRoom();
            thunderInfo.thunderUid = liveMeta.thunderMeta.getThunderUid();

            // Only the primary entry gets both configs, through buildVideoStreamAttr.
            StreamMessages.StreamConfig streamAttr = StreamAnchorFactory.buildVideoStreamAttr(primaryConfig, secondaryConfig, thunderInfo);
            attrsList.add(streamAttr);
        }

        if (hasSecondary) {
            ProtocolMessages.ThunderStream thunderInfo = new ProtocolMessages.ThunderStream();
            thunderInfo.streamType = 1;
            thunderInfo.thunderRoom = liveMeta.thunderMeta.getThunderRoom();
            thunderInfo.thunderUid = liveMeta.thunderMeta.getThunderUid();

            StreamMessages.StreamConfig streamAttr = StreamAnchorFactory.buildStreamAttr(thunderInfo, enabled);
            attrsList.add(streamAttr);
        }

        if (hasTertiary) {
            ProtocolMessages.ThunderStream thunderInfo = new ProtocolMessages.ThunderStream();
            thunderInfo.streamType = 3;
            thunderInfo.thunderRoom = liveMeta.thunderMeta.getThunderRoom();
            thunderInfo.thunderUid = liveMeta.thunderMeta.getThunderUid();

            StreamMessages.StreamConfig streamAttr = StreamAnchorFactory.buildStreamAttr(thunderInfo, enabled);
            attrsList.add(streamAttr);
        }

        return attrsList.toArray(new StreamMessages.StreamConfig[attrsList.size()]);
    }

    @Override
    public void processResponse(int seq, PackBuffer buffer) {
        StreamMessages.StreamModeInfo response = new StreamMessages.StreamModeInfo();
        byte[] responseBodyData = buffer.getBytes();
        // A decoding failure is logged and not rethrown. The mode logged below is then whatever
        // was merged before the failure, and no other code is notified either way.
        try {
            MessageNano.mergeFrom(response, responseBodyData);
        } catch (Throwable e) {
            AnchorLog.warn(TAG, "OpStreamHeartBeatV2 processResponse Throwable:" + e);
        }

        AnchorLog.info(TAG, "OpStreamHeartBeatV2 response " + "ret:" + response.mode);
    }

    @Override
    public int getMax() {
        // Start, stop and heartbeat operations share this max and type, and differ only in min.
        return 9700;
    }

    @Override
    public int getMin() {
        return 0x39;
    }

    @Override
    public int getType() {
        return 0x295c;
    }
}
