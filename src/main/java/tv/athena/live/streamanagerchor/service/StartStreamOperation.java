/*
 * Builds the request that announces the anchor's streams to the server when pushing starts. As in
 * HeartBeatOperation, the constructor derives the stream attribute entries and transfer groups
 * once. packRequest sends them as a ChannelRecord, with liveVer as the timestamp, the SDK session
 * id as the name and the business info as a JSON description. processResponse decodes a
 * ChannelStatus only to log its status, and no caller is told the result.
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

public class StartStreamOperation implements Service.Operation {

    private static final String TAG = "OpStartStreamV2";

    private long uid;

    /**
     * Written into the request timestamp on every pack.
     */
    private long liveVer;

    private Channel channel;

    private LiveConfig primaryConfig;

    /**
     * Paired with primaryConfig, and used only when the primary entry is built.
     */
    private LiveConfig secondaryConfig;

    private final LiveMeta liveMeta;

    /**
     * Applies only to the secondary and tertiary entries.
     */
    private final boolean enabled;

    private boolean hasPrimary;

    private boolean hasSecondary;

    private boolean hasTertiary;

    /**
     * Owned copy of the caller's business info, turned into JSON on each pack.
     */
    private ConcurrentHashMap<String, Object> busInfo;

    private StreamMessages.StreamConfig[] streamAttrs;

    private StreamMessages.ChannelGroup[] transferInfos;

    public StartStreamOperation(long uid, long liveVer,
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
        // The copy means later edits to the caller's map do not reach this request. A null map,
        // key or value throws here, because ConcurrentHashMap does not accept nulls.
        this.busInfo = new ConcurrentHashMap<>(busInfo);
        // Placed after every field assignment, because buildStreamAttrs depends on the flags, the
        // configs, liveMeta and enabled.
        this.streamAttrs = buildStreamAttrs();
        this.transferInfos = StreamAnchorFactory.buildTransferInfos(transferInfos, liveMeta.thunderMeta,
                liveTypeMap);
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
        StreamMessages.ChannelRecord request = new StreamMessages.ChannelRecord();
        // A fresh stats report per pack gives each send its own seq, which appears in the log line
        // below.
        request.extra = StatsReportFactory.createStatsReport(uid, channel);
        request.timestamp = liveVer;
        request.name = SdkContext.getInstance().getSessionId();
        request.description = new JSONObject(busInfo).toString();
        request.items = streamAttrs;
        request.groups = transferInfos;
        pack.pushBytes(MessageNano.toByteArray(request));

        AnchorLog.info(TAG,
                "OpStartStreamV2 " + "hash: " + hashCode() + ", liveVer: " + liveVer + ", seq: " + request.extra.seq
                        + ", uid: "
                        + uid + ", channel: " + channel + ", busInfo: " + request.description + ", streamAttrs: " +
                        StreamAnchorFactory.attrsToString(request.items) + ", tranInfos: " + StreamAnchorFactory.transferInfosToString(request.groups));
    }

    /**
     * Adds an entry for each set flag, so the result holds zero to three entries. Primary,
     * secondary and tertiary use stream types 2, 1 and 3 in that order. For example, only
     * hasSecondary set yields one entry of type 1. liveMeta.thunderMeta must be non-null whenever
     * any flag is set.
     */
    private StreamMessages.StreamConfig[] buildStreamAttrs() {
        List<StreamMessages.StreamConfig> attrsList = new ArrayList<>();

        if (hasPrimary) {
            ProtocolMessages.ThunderStream thunderInfo = new ProtocolMessages.ThunderStream();
            thunderInfo.streamType = 2;
            thunderInfo.thunderRoom = liveMeta.thunderMeta.getThunderRoom();
            thunderInfo.thunderUid = liveMeta.thunderMeta.getThunderUid();

            // The primary entry is the one that carries both configs.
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
        StreamMessages.ChannelStatus response = new StreamMessages.ChannelStatus();
        byte[] responseBodyData = buffer.getBytes();
        // If decoding throws, the failure is only logged, and the status printed next is whatever
        // the message held at that point.
        try {
            MessageNano.mergeFrom(response, responseBodyData);
        } catch (Throwable e) {
            AnchorLog.warn(TAG, "OpStartStreamV2 processResponse Throwable:" + e);
        }
        AnchorLog.info(TAG, "OpStartStreamV2 response ," + "ret:" + response.status + ",hash:" + hashCode());
    }

    @Override
    public int getMax() {
        return 9700;
    }

    @Override
    public int getMin() {
        // Min is the one routing value that sets this operation apart from the stop and heartbeat
        // operations.
        return 0x35;
    }

    @Override
    public int getType() {
        return 0x295c;
    }
}
