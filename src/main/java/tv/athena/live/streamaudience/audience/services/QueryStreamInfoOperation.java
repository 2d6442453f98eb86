/*
 * Builds a full stream-info query for the current channel, sends it, and turns the reply into
 * anchor and audience stream sets, group info, per-id extend maps and business info for
 * QueryStreamInfoCallback. The constructor reads uid and channel from ylkLive once. packRequest
 * encodes a QueryStreamInfoReq carrying a stats head, a device description and, when needAvp is
 * set, an AVP sub-request. processResponse decodes the reply, stores its version in the shared
 * ylkLive.lastTimestamp and resolves acceptance rules before building the collections.
 * UpdateStreamInfoOperation later compares incoming versions against that stored version, and the
 * callback fires only when decoding succeeds.
 */
package tv.athena.live.streamaudience.audience.services;

import android.os.Build;
import android.util.DisplayMetrics;

import com.google.protobuf.nano.MessageNano;
import com.bratevik.utils.CollectionUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.athena.live.streamaudience.abtest.AbTestUtil;
import tv.athena.live.streamaudience.abtest.decgear.DescGearAbTest;
import tv.athena.live.streamaudience.audience.monitor.AcceptanceRules;
import tv.athena.live.streamaudience.audience.monitor.LiveInfoFactory;
import tv.athena.live.streamaudience.model.BuzInfo;
import tv.athena.live.streamaudience.model.GroupInfo;
import tv.athena.live.streamaudience.model.LiveInfo;
import tv.athena.live.streamaudience.model.BuzInfoKey;
import tv.athena.live.streamaudience.model.StreamLineInfo;
import tv.athena.live.streamaudience.model.TransConfig;
import tv.athena.live.streamaudience.utils.BuzInfoFactory;
import tv.athena.live.streamaudience.utils.HardwareUtils;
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
 * Queries the stream info of the current channel.
 */
public class QueryStreamInfoOperation implements Service.Operation {

    private static final String LOG_TAG = "all==pt==qry==OpQueryStreamInfoV2";

    /**
     * Copied from ylkLive in the constructor, so a later change of ylkLive's uid does not affect
     * an operation that already exists; the same holds for channel.
     */
    private final long uid;
    private final boolean needAvp;
    /**
     * Sent only inside the AVP sub-request, so it has no effect when needAvp is false.
     */
    private final int requestType;
    private final Channel channel;
    private final QueryStreamInfoCallback callback;
    private final YLKLive ylkLive;
    /**
     * Encoded as 1 when true and 0 when false in the device description.
     */
    private final boolean deviceFlag;


    /**
     * Reads uid and channel at construction, so ylkLive must already hold the target channel when
     * the operation is created.
     */
    public QueryStreamInfoOperation(YLKLive ylkLive, boolean needAvp, boolean deviceFlag, int requestType, QueryStreamInfoCallback callback) {
        this.deviceFlag = deviceFlag;
        this.uid = ylkLive.getUid();
        this.ylkLive = ylkLive;
        this.requestType = requestType;
        this.channel = ylkLive.getChannel();
        this.needAvp = needAvp;
        this.callback = callback;
    }

    @Override
    public int getType() {
        return 10588;
    }

    @Override
    public int getMin() {
        return 3;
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
        StreamProtos.QueryStreamInfoReq queryInfoReq = new StreamProtos.QueryStreamInfoReq();
        queryInfoReq.head = StatsReportFactory.createStatsReport(uid, channel);
        StreamProtos.DeviceInfo clientAttribute = new StreamProtos.DeviceInfo();

        DisplayMetrics displayMetrics = SdkContext.getInstance().getContext().getResources()
                .getDisplayMetrics();
        String shortW = displayMetrics.widthPixels + "";
        String shortH = displayMetrics.heightPixels + "";
        // Makes screenWidth the shorter side and screenHeight the longer one, so the values do not
        // change with rotation. A landscape 2400x1080 screen takes the swap branch and gives
        // "1080"/"2400". A portrait 1080x2400 screen takes the min/max branch and gives the same
        // pair.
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


        clientAttribute.hardware = Build.HARDWARE;
        clientAttribute.cpuInfo = HardwareUtils.getCpuInfo() + "";
        clientAttribute.cpuFrequency = RuntimeInfo.getCpuFrequency() + "";
        // Unlike the other numeric attributes, the RAM figure carries a "B" suffix.
        clientAttribute.totalRam = RuntimeInfo.getTotalRam(SdkContext.getInstance().getContext()) + "B";
        clientAttribute.videoQuality = BusinessAbTest.getInstance().getVideoQuality() + "";

        clientAttribute.preferredEncodeMap = DescGearAbTest.getInstance().getPreferredEncodeMap();

        // When needAvp is false the sub-request stays null, so the encoded request carries no AVP
        // part.
        StreamProtos.AvpInfoReq reqBusiness = null;
        if (needAvp) {
            reqBusiness = new StreamProtos.AvpInfoReq();
            // The timestamp is in whole seconds since the epoch, narrowed to int.
            long time = System.currentTimeMillis() / 1000;

            reqBusiness.needAvpInfo = 1;
            reqBusiness.platform = 2;
            reqBusiness.timestamp = (int) time;
            reqBusiness.option = -1;
            reqBusiness.requestType = this.requestType;

            reqBusiness.abTestExtendMap = AbTestUtil.getAbTestExtendMap();
            queryInfoReq.avpInfoReq = reqBusiness;
        } else {
            queryInfoReq.avpInfoReq = reqBusiness;
        }

        queryInfoReq.clientAttribute = clientAttribute;
        // Serialization takes the message as it stands at this point, so every field has to be set
        // before this call.
        tup.pushBytes(MessageNano.toByteArray(queryInfoReq));

        Logger.info(LOG_TAG, "request seq:" + queryInfoReq.head.seq + ",uid:" + uid + ",channel:" + channel
                + ",needReqAvp:" + needAvp + ",hash:" + hashCode() + "，clientAttribute="
                + StreamInfoFormatter.formatDeviceInfo(clientAttribute)
        );
    }

    @Override
    public void processResponse(int type, PackBuffer buffer) {
        StreamProtos.QueryStreamInfoResp channelStreamInfoResp = new StreamProtos.QueryStreamInfoResp();
        try {
            // On a decode failure the method only logs and returns, so the callback is never
            // invoked for this response.
            MessageNano.mergeFrom(channelStreamInfoResp, buffer.getBytes());
        } catch (Throwable th) {
            Logger.error(LOG_TAG, "response Throwable:" + th);
            return;
        }

        // fall back to an empty stream info when the response has none
        if (channelStreamInfoResp.channelStreamInfo == null) {
            // The empty stream info lets the version read and the factories below run without null
            // checks; they then see no streams and version 0.
            channelStreamInfoResp.channelStreamInfo = new StreamProtos.ChannelStreamInfo();
        }
        if (channelStreamInfoResp.head == null) {
            Logger.info(LOG_TAG, "response head is null");
            // The placeholder head keeps the seq lookup in the response log from failing.
            channelStreamInfoResp.head = new ProtocolMessages.StatsReport();
        }

        // Stored without comparing against the current value, so a full query always resets the
        // baseline, even to a lower or zero version.
        ylkLive.lastTimestamp = channelStreamInfoResp.channelStreamInfo.version;

        AcceptanceRules rulesObject = resolveAcceptanceRules(channelStreamInfoResp.rules);


        // Stays null when the response carries no media data, and the callback receives it as is.
        byte[] dataBytes = null;
        if (channelStreamInfoResp.mediaData != null) {
            dataBytes = channelStreamInfoResp.mediaData.data;
        }

        // The resulting bundle is keyed by the strings read back below ("AnchorStream",
        // "AudienceStream", "GroupInfo", "TransConfig"). The acceptance rules resolved above shape
        // which streams it contains.
        Map<String, Object> liveInfoList = LiveInfoFactory.buildBundle(rulesObject,
                channelStreamInfoResp.channelStreamInfo);


        Map<Long, Map<Short, Long>> map0 = ConfigConverter.buildExtendMap(
                channelStreamInfoResp.channelStreamInfo
        );
        StreamLineInfo streamLineInfo = StreamLineInfo.createFromAvpInfoRes(channelStreamInfoResp.avpInfoRes);
        Map<BuzInfoKey, BuzInfo> map1 = BuzInfoFactory.Companion.createBuzInfoMap(
                channelStreamInfoResp.channelStreamInfo
        );

        // formatted for logging only
        String strLine = StreamInfoFormatter.formatStreamInfos(channelStreamInfoResp.channelStreamInfo.streamInfos);

        Logger.infoFormat(LOG_TAG, "response seq:%d, result:%s, \nstreamInfo:%s, \nstreamLineInfo:%s",
                channelStreamInfoResp.head.seq, channelStreamInfoResp.result, strLine,
                streamLineInfo
        );


        // The hash passed on is the decoded response message's hashCode, not a hash of the raw
        // bytes. The bundle values are cast unchecked to the types the callback declares.
        callback.onStreamInfoQueried(dataBytes, channelStreamInfoResp.hashCode(),
                channel, rulesObject, (List<LiveInfo>) liveInfoList.get("AnchorStream"),
                (Set<LiveInfo>) liveInfoList.get("AudienceStream"),
                (List<GroupInfo>) liveInfoList.get("GroupInfo"),
                map0,
                map1,
                (Set<TransConfig>) liveInfoList.get("TransConfig"),
                streamLineInfo);
    }

    /*
     * Builds the acceptance rules from the response, or the defaults for the current uid.
     */
    private AcceptanceRules resolveAcceptanceRules(StreamProtos.QueryInfoRules queryInfoRules) {
        AcceptanceRules rulesObject;
        // Uses the response rules only when the rules object exists and its list is non-empty; a
        // missing or empty list falls back to AcceptanceRules.ofUid with this operation's uid.
        if (queryInfoRules != null && !CollectionUtils.isEmpty(queryInfoRules.rules)) {
            rulesObject = new AcceptanceRules(queryInfoRules.rules, uid);
            Logger.info(LOG_TAG, "OpQueryStreamInfoV2 AcceptanceRules rulesObj:" + rulesObject);
        } else {
            rulesObject = AcceptanceRules.ofUid(uid);
        }
        return rulesObject;
    }

    public interface QueryStreamInfoCallback {
        void onStreamInfoQueried(final byte[] data, final long hash, final Channel channel,
                                 final AcceptanceRules rules, final List<LiveInfo> anchorStreamInfo,
                                 final Set<LiveInfo> audienceStreamInfo,
                                 final List<GroupInfo> onlinePeer,
                                 final Map<Long, Map<Short, Long>> pid2ExtendMap,
                                 final Map<BuzInfoKey, BuzInfo> buzInfoMap,
                                 final Set<TransConfig> transConfigSet,
                                 final StreamLineInfo streamLineInfo
        );
    }
}
