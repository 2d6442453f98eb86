/*
 * Asks for the stream-info changes from sourceVersion to targetVersion and hands them to
 * UpdateStreamInfoCallback only when the reply is newer than the version stored in
 * ylkLive.lastTimestamp, or is version 0. The constructor captures uid and channel. packRequest
 * encodes both versions with a device description, and processResponse decodes, filters by
 * version, advances lastTimestamp and builds the collections. Those collections always use the
 * default acceptance rules for the uid. QueryStreamInfoOperation sets the baseline version that
 * this filter compares against.
 */
package tv.athena.live.streamaudience.audience.services;

import android.os.Build;
import android.util.DisplayMetrics;

import com.google.protobuf.nano.MessageNano;

import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.athena.live.streamaudience.abtest.decgear.DescGearAbTest;
import tv.athena.live.streamaudience.audience.monitor.AcceptanceRules;
import tv.athena.live.streamaudience.audience.monitor.LiveInfoFactory;
import tv.athena.live.streamaudience.model.BuzInfo;
import tv.athena.live.streamaudience.model.GroupInfo;
import tv.athena.live.streamaudience.model.LiveInfo;
import tv.athena.live.streamaudience.model.BuzInfoKey;
import tv.athena.live.streamaudience.model.TransConfig;
import tv.athena.live.streamaudience.utils.BuzInfoFactory;
import tv.athena.live.streamaudience.utils.ConfigConverter;
import tv.athena.live.streambase.YLKLive;
import tv.athena.live.streambase.abtest.BusinessAbTest;
import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.protocol.nano.StreamProtos;
import tv.athena.live.streambase.protocol.nano.ProtocolMessages;
import tv.athena.live.streambase.services.Service;
import tv.athena.live.streambase.services.core.Pack;
import tv.athena.live.streambase.services.core.PackBuffer;
import tv.athena.live.streambase.utils.StreamInfoFormatter;
import tv.athena.live.streambase.utils.RuntimeInfo;
import tv.athena.live.streambase.utils.StatsReportFactory;

/**
 * Requests the stream info changes between a source and a target version.
 */
public class UpdateStreamInfoOperation implements Service.Operation {

    private static final String LOG_TAG = "all==pt==up==OpUpdateStreamInfoV2";

    private final long uid;
    private final Channel channel;
    private final UpdateStreamInfoCallback callback;
    private final YLKLive ylkLive;
    /**
     * Both versions are sent as given; nothing here checks their order.
     */
    private final long sourceVersion;
    private final long targetVersion;
    private final boolean deviceFlag;


    public UpdateStreamInfoOperation(YLKLive ylkLive, boolean deviceFlag, long sourceVersion, long targetVersion, UpdateStreamInfoCallback callback) {
        this.uid = ylkLive.getUid();
        this.channel = ylkLive.getChannel();

        this.ylkLive = ylkLive;
        this.deviceFlag = deviceFlag;
        this.sourceVersion = sourceVersion;
        this.targetVersion = targetVersion;
        this.callback = callback;
    }

    @Override
    public int getType() {
        // Read from SdkContext.primaryPort on every call, not fixed when the operation is built.
        return SdkContext.primaryPort;
    }

    @Override
    public int getMin() {
        return 5;
    }

    @Override
    public int getMax() {
        return 9701;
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
    public void packRequest(Pack tup) {
        StreamProtos.UpdateStreamInfoReq updateInfoReq = new StreamProtos.UpdateStreamInfoReq();
        updateInfoReq.head = StatsReportFactory.createStatsReport(uid, channel);
        updateInfoReq.sourceVersion = sourceVersion;
        updateInfoReq.targetVersion = targetVersion;

        DisplayMetrics displayMetrics = SdkContext.getInstance().getContext().getResources().getDisplayMetrics();
        String shortW = displayMetrics.widthPixels + "";
        String shortH = displayMetrics.heightPixels + "";
        // Normalises orientation in the same way as the query request. A 1280x720 landscape screen
        // is swapped to "720"/"1280", matching the portrait reading.
        if (Integer.parseInt(shortW) > Integer.parseInt(shortH)) {
            String tmp = shortW;
            shortW = shortH;
            shortH = tmp;
        } else {
            shortW = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) + "";
            shortH = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) + "";
        }

        String currentAppVer = RuntimeInfo.getAppVersionName(SdkContext.getInstance().getContext());
        int networkType = 2;

        StreamProtos.DeviceInfo clientAttribute = new StreamProtos.DeviceInfo();
        clientAttribute.terminal = "mobile";
        clientAttribute.model = Build.MODEL;
        clientAttribute.os = "android";

        clientAttribute.osVersion = Build.VERSION.SDK;

        clientAttribute.extra = "";
        clientAttribute.environment = SdkContext.getInstance().getEnvironment().name;

        clientAttribute.appVersion = currentAppVer;

        clientAttribute.userId = SdkContext.getInstance().getEnvironment().uid + "";

        clientAttribute.screenWidth = shortW;
        clientAttribute.screenHeight = shortH;

        clientAttribute.networkType = networkType;
        clientAttribute.deviceFlag = deviceFlag ? 1 : 0;

        // Assigned directly, without the string conversion that the query request applies.
        clientAttribute.videoQuality = BusinessAbTest.getInstance().getVideoQuality();

        clientAttribute.preferredEncodeMap = DescGearAbTest.getInstance().getPreferredEncodeMap();

        updateInfoReq.clientAttribute = clientAttribute;
        tup.pushBytes(MessageNano.toByteArray(updateInfoReq));

        Logger.info(LOG_TAG, "request seq:" + updateInfoReq.head.seq + ",uid:" + uid
                + ",channel:" + channel + ",hash:" + hashCode());
    }

    @Override
    public void processResponse(int type, PackBuffer buffer) {
        StreamProtos.UpdateStreamInfoResp channelStreamInfoResp = new StreamProtos.UpdateStreamInfoResp();
        // Decodes the whole buffer, which holds only the protobuf-encoded response.
        byte[] dataBytes = buffer.getBytes();
        try {
            MessageNano.mergeFrom(channelStreamInfoResp, dataBytes);
        } catch (Throwable th) {
            Logger.error(LOG_TAG, "response Throwable:" + th);
            return;
        }

        // A missing stream info drops the response with no callback, where the full query
        // substitutes an empty one.
        if (channelStreamInfoResp.channelStreamInfo == null) {
            Logger.error(LOG_TAG, "response channelStreamInfo null");
            return;
        }

        if (channelStreamInfoResp.head == null) {
            Logger.info(LOG_TAG, "response head is null");
            // The placeholder head lets the seq lookup in the log line below work.
            channelStreamInfoResp.head = new ProtocolMessages.StatsReport();
        }

        // ignore responses that are not newer than the current version
        long respStreamInfos = channelStreamInfoResp.channelStreamInfo.version;
        // Accepts only a strictly newer version or a version of 0. With lastTimestamp 100, a reply
        // at 100 or 99 is dropped, while 101 is accepted. A reply at 0 is accepted and resets the
        // stored value to 0.
        if (ylkLive.lastTimestamp >= respStreamInfos && respStreamInfos != 0) {
            Logger.infoFormat(LOG_TAG, "processResponse: invalid cur version:%d, version:%d", ylkLive.lastTimestamp,
                    respStreamInfos);
            return;
        }
        // Advanced before the callback, so a repeated reply carrying the same non-zero version is
        // rejected next time.
        ylkLive.lastTimestamp = respStreamInfos;

        String strLine = StreamInfoFormatter.formatStreamInfos(channelStreamInfoResp.channelStreamInfo.streamInfos);

        Logger.info(LOG_TAG, "response seq:" + channelStreamInfoResp.head.seq + ",result:" + channelStreamInfoResp.result
                + ",version:" + respStreamInfos + "\nstreamInfo:" + strLine);

        // The update response's rules are not consulted; the default rules for this uid always
        // decide which streams are accepted.
        Map<String, Object> liveInfoList = LiveInfoFactory.buildBundle(AcceptanceRules.ofUid(uid),
                channelStreamInfoResp.channelStreamInfo);

        Map<Long, Map<Short, Long>> map0 = ConfigConverter.buildExtendMap(
                channelStreamInfoResp.channelStreamInfo
        );
        Map<BuzInfoKey, BuzInfo> map1 = BuzInfoFactory.Companion.createBuzInfoMap(
                channelStreamInfoResp.channelStreamInfo);


        // As in the query operation, the hash is the decoded message's hashCode and identifies
        // this response's content for the callback.
        int hashCode = channelStreamInfoResp.hashCode();
        callback.onStreamInfoUpdated(hashCode, channel, (List<LiveInfo>) liveInfoList.get("AnchorStream"),
                (Set<LiveInfo>) liveInfoList.get("AudienceStream"),
                (List<GroupInfo>) liveInfoList.get("GroupInfo"),
                map0,
                map1,
                (Set<TransConfig>) liveInfoList.get("TransConfig")
        );
    }

    public interface UpdateStreamInfoCallback {
        void onStreamInfoUpdated(
                final long hash,
                final Channel channel,
                final List<LiveInfo> anchorStreamInfo,
                final Set<LiveInfo> audienceStreamInfo,
                final List<GroupInfo> onlinePeer,
                final Map<Long, Map<Short, Long>> pid2ExtendMap,
                final Map<BuzInfoKey, BuzInfo> buzInfoMap,
                final Set<TransConfig> transConfigSet
        );
    }
}
