/*
 * Queries the server for stream line information for a quality gear and reports the result through
 * a callback. The constructor takes the user, the channel, an optional LineRequest and an optional
 * QueryGearInfo. packRequest turns these into a QueryGearLineInfoRequest: the queried gear and the
 * list of available gears are copied field by field into StreamGear messages. processResponse
 * decodes the reply, converts its avpInfoRes into StreamLineInfo and reports the result code, the
 * error text and the line info. The static createLineRequest builds the LineRequest that callers
 * pass in.
 */
package tv.athena.live.streamaudience.audience.services;

import com.google.protobuf.nano.MessageNano;
import com.bratevik.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import tv.athena.live.streamaudience.abtest.AbTestUtil;
import tv.athena.live.streamaudience.model.QueryGearInfo;
import tv.athena.live.streamaudience.model.StreamLineInfo;
import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.protocol.nano.StreamProtos;
import tv.athena.live.streambase.services.Service;
import tv.athena.live.streambase.services.core.Pack;
import tv.athena.live.streambase.services.core.PackBuffer;
import tv.athena.live.streambase.utils.StatsReportFactory;

public class QueryGearLineOperation implements Service.Operation {
    private static final String LOG_TAG = "all==pt==ql==OpQueryGearLineInfoV2";
    private final long uid;
    /**
     * 当前所在频道
     */
    private final Channel channel;
    /**
     * 线路信息
     */
    private final StreamProtos.LineRequest lineRequest;
    /**
     * Optional. When it is null, neither the queried gear nor the gear list is filled in the
     * request.
     */
    private final QueryGearInfo queryGear;
    private final GearLineCallback callback;

    public QueryGearLineOperation(long uid, Channel channel, StreamProtos.LineRequest lineRequest,
                                    QueryGearInfo queryGear, GearLineCallback callback) {
        this.uid = uid;
        this.channel = channel;
        this.lineRequest = lineRequest;
        this.queryGear = queryGear;
        this.callback = callback;
    }

    public interface GearLineCallback {
        void onGearLineResult(int result, String errorInfo, StreamLineInfo streamLineInfo);
    }

    @Override
    public int getMin() {
        return 7;
    }

    @Override
    public int getMax() {
        return 9701;
    }

    @Override
    public int getType() {
        return SdkContext.gearLineServiceType;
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
        StreamProtos.QueryGearLineInfoRequest request = new StreamProtos.QueryGearLineInfoRequest();
        request.header = StatsReportFactory.createStatsReport(uid, channel);
        request.lineRequest = lineRequest;
        // Stays null when there is no queried gear.
        request.queryGear = buildQueryGear();

        final StreamProtos.StreamGear[] gears = buildGearInfos();
        // Assigned only when there is at least one gear, so otherwise the request keeps its
        // default gears value.
        if (gears != null) {
            request.gears = gears;
        }

        pack.pushBytes(MessageNano.toByteArray(request));

        // Falls back to -1 for lineSeq and gear in the log when no LineRequest was supplied.
        int preLineSeq = request.lineRequest != null ? request.lineRequest.lineSeq : -1;
        int preGear = request.lineRequest != null ? request.lineRequest.gear : -1;
        QueryGearInfo.GearInfo qryGear = queryGear != null ? queryGear.getQueryGear() : null;
        Logger.info(LOG_TAG, "request seq:" + request.header.seq + ",uid:" + uid + ",channel:" + channel + ",hash:" + hashCode() +
                ",lineSeq:" + preLineSeq + ",gear:" + preGear + ",qryGear:" + qryGear);
    }

    /**
     * Fills a LineRequest with a fixed version of 1 and client type of 2, the current time in
     * whole seconds cast to int, and the A/B test extend map. For example, 12,345,678 ms gives a
     * timestamp of 12,345.
     */
    public static StreamProtos.LineRequest createLineRequest(int lineSeq, int gear) {
        int ts = (int) (System.currentTimeMillis() / 1000);

        StreamProtos.LineRequest request = new StreamProtos.LineRequest();
        request.version = 1;
        request.clientType = 2;
        request.timestamp = ts;
        request.lineSeq = lineSeq;
        request.gear = gear;
        request.extendMap = AbTestUtil.getAbTestExtendMap();
        return request;
    }

    @Override
    public void processResponse(int id, PackBuffer packData) {
        StreamProtos.QueryGearLineInfoResponse response = new StreamProtos.QueryGearLineInfoResponse();
        byte[] bytes = packData.getBytes();

        try {
            // A decode failure is logged and returns early, so the callback is not called.
            MessageNano.mergeFrom(response, bytes);
        } catch (Throwable e) {
            Logger.error(LOG_TAG, "response Throwable:" + e);
            return;
        }

        // The line info is built before the result code is checked, so it is logged even when the
        // result is 555.
        StreamLineInfo streamLineInfo = StreamLineInfo.createFromAvpInfoRes(response.avpInfoRes);
        int result = response.result;
        Logger.infoFormat(LOG_TAG, "response seq:%d, result:%d, streamLineInfo:%s",
                (response.header != null) ? response.header.seq : -1L, result, streamLineInfo);

        if (callback != null) {
            // For result 555 the server's errorInfo and line info are not passed on; the callback
            // gets 555, a fixed message and a null StreamLineInfo.
            if (result == 555) {
                callback.onGearLineResult(555, "使用预备线路", null);
            } else {
                callback.onGearLineResult(result, response.errorInfo, streamLineInfo);
            }
        }
    }

    /**
     * Returns null when queryGear is null or its gear list is empty. Otherwise it returns one
     * StreamGear per list entry, in list order, and a null entry becomes a null array element.
     */
    private StreamProtos.StreamGear[] buildGearInfos() {
        if (queryGear == null || CollectionUtils.isEmpty(queryGear.getGears())) {
            return null;
        }

        // Copying the list first means the array size and the indexed reads below both use the
        // same snapshot.
        final List<QueryGearInfo.GearInfo> qryGear = new ArrayList<>(queryGear.getGears());
        StreamProtos.StreamGear[] fgears = new StreamProtos.StreamGear[qryGear.size()];
        for (int i = 0; i < qryGear.size(); i++) {
            fgears[i] = buildGear(qryGear.get(i));
        }
        return fgears;
    }

    /**
     * Returns null unless both queryGear and its queried gear exist. It then copies gear, quality,
     * width, height, bitRate and frameRate into a new StreamGear.
     */
    private StreamProtos.StreamGear buildQueryGear() {
        final boolean notAvailable = (queryGear == null || queryGear.getQueryGear() == null);
        if (notAvailable) return null;
        final StreamProtos.StreamGear gear = new StreamProtos.StreamGear();
        gear.gear = queryGear.getQueryGear().gear;
        gear.quality = queryGear.getQueryGear().quality;
        gear.width = queryGear.getQueryGear().width;
        gear.height = queryGear.getQueryGear().height;
        gear.bitRate = queryGear.getQueryGear().bitRate;
        gear.frameRate = queryGear.getQueryGear().frameRate;
        return gear;
    }

    private StreamProtos.StreamGear buildGear(QueryGearInfo.GearInfo gearInfo) {
        // A null GearInfo gives null rather than an empty StreamGear.
        if (gearInfo == null) return null;
        StreamProtos.StreamGear gear = new StreamProtos.StreamGear();

        gear.gear = gearInfo.gear;
        gear.quality = gearInfo.quality;
        gear.width = gearInfo.width;
        gear.height = gearInfo.height;
        gear.bitRate = gearInfo.bitRate;
        gear.frameRate = gearInfo.frameRate;
        return gear;
    }
}
