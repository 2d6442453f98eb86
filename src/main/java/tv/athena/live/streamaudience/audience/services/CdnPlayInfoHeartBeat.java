/*
 * Sends a CDN play-info heartbeat for one channel and reports the server's result back through a
 * callback. All request fields are fixed at construction, and each instance describes a single
 * request. packRequest builds a CdnPlayInfoHeartBeatRequest with a fresh stats header and pushes
 * its serialized bytes onto the pack. processResponse decodes the matching response and passes the
 * result and the header sequence to the callback.
 */
package tv.athena.live.streamaudience.audience.services;

import com.google.protobuf.nano.MessageNano;

import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.protocol.nano.StreamProtos;
import tv.athena.live.streambase.services.Service;
import tv.athena.live.streambase.services.core.Pack;
import tv.athena.live.streambase.services.core.PackBuffer;
import tv.athena.live.streambase.utils.StatsReportFactory;

public class CdnPlayInfoHeartBeat implements Service.Operation {
    private static final String LOG_TAG = "all==pt==ch==OpCdnPlayInfoHeartBeatV2";
    private final int sourceType;
    private final int subType;
    private final int cdnType;
    private final int stage;
    private final int heartBeatInterval;
    /**
     * Kept as a boolean but sent as an integer field: true becomes 1 and false becomes 0.
     */
    private final boolean flag;
    private final int reason;
    private final String sessionKey;
    private final long uid;
    private final Channel channel;
    /**
     * May be null, in which case responses are decoded and logged but not reported.
     */
    private final HeartBeatCallback callback;

    public CdnPlayInfoHeartBeat(long uid, Channel ownerChannel, int sourceType, int subType, int cdnType,
                                int stage, int heartBeatInterval, boolean flag, int reason,
                                String sessionKey, HeartBeatCallback callback) {
        this.uid = uid;
        this.channel = ownerChannel;
        this.sourceType = sourceType;
        this.subType = subType;
        this.cdnType = cdnType;
        this.stage = stage;
        this.heartBeatInterval = heartBeatInterval;
        this.flag = flag;
        this.reason = reason;
        this.sessionKey = sessionKey;
        this.callback = callback;
    }

    public interface HeartBeatCallback {
        void onHeartBeatResult(int result, long sequence);
    }

    @Override
    public int getMin() {
        return 9;
    }

    @Override
    public int getMax() {
        return 9701;
    }

    @Override
    public int getType() {
        return SdkContext.cdnHeartBeatServiceType;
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
        StreamProtos.CdnPlayInfoHeartBeatRequest request = new StreamProtos.CdnPlayInfoHeartBeatRequest();
        // The header built from uid and channel carries the sequence that is logged below, which
        // lets request and response log lines be matched.
        request.header = StatsReportFactory.createStatsReport(uid, channel);
        request.stage = stage;
        request.sourceType = sourceType;
        request.subType = subType;
        request.heartBeatInterval = heartBeatInterval;
        request.flag = (flag) ? 1 : 0;
        request.reason = reason;
        request.cdnType = cdnType;
        request.sessionKey = sessionKey;

        // Only the serialized protobuf bytes go into the pack; nothing else is written to it here.
        pack.pushBytes(MessageNano.toByteArray(request));
        Logger.info(LOG_TAG, "request seq:" + request.header.seq + ",uid:" + uid + ",channel:" + channel + ",hash:" + hashCode());
    }

    @Override
    public void processResponse(int id, PackBuffer packData) {
        StreamProtos.CdnPlayInfoHeartBeatResponse response = new StreamProtos.CdnPlayInfoHeartBeatResponse();
        byte[] bytes = packData.getBytes();

        try {
            // A decode failure is logged and ends processing, so the callback is not called at all
            // for a malformed response.
            MessageNano.mergeFrom(response, bytes);
        } catch (Throwable e) {
            Logger.error(LOG_TAG, "response Throwable:" + e);
            return;
        }

        // Uses -1 as the sequence when the response has no header; the same fallback is passed to
        // the callback below.
        Logger.infoFormat(LOG_TAG, "response seq:%d, hash:%s", (response.header != null) ? response.header.seq : -1L, hashCode());

        if (callback != null)
            callback.onHeartBeatResult(response.result, (response.header != null) ? response.header.seq : -1L);
    }
}
