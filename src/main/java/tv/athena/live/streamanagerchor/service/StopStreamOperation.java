/*
 * Builds the request that stops pushing to a set of transfer targets and reports the server's
 * answer. The constructor copies the targets. packRequest turns each target into one or two stop
 * entries that carry the target ids and the Thunder room and uid from liveMeta. It names the
 * request with the optional session key, or with the current SDK session id when none is set.
 * processResponse decodes the status and tells the StopListener whether it was 0.
 */
package tv.athena.live.streamanagerchor.service;

import app.proto.StreamMessages;

import com.google.protobuf.nano.MessageNano;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import tv.athena.live.streamanagerchor.AnchorLog;
import tv.athena.live.streamanagerchor.bean.LiveMeta;
import tv.athena.live.streamanagerchor.bean.TransferInfo;
import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.protocol.nano.ProtocolMessages;
import tv.athena.live.streambase.services.Service;
import tv.athena.live.streambase.services.core.Pack;
import tv.athena.live.streambase.services.core.PackBuffer;
import tv.athena.live.streambase.utils.StatsReportFactory;

public class StopStreamOperation implements Service.Operation {

    private static final String TAG = "OpStopStreamV2";

    private final long uid;

    private final Channel channel;

    private final LiveMeta liveMeta;

    /**
     * Snapshot of the caller's set; duplicates by equals are dropped when it is built.
     */
    private final CopyOnWriteArraySet<TransferInfo> transferInfos;

    private final StopListener listener;

    private final long liveVer;

    /**
     * Optional override for the request name; it stays null unless setSessionKey is called.
     */
    private String sessionKey;

    public StopStreamOperation(long uid, Channel channel,
                               LiveMeta liveMeta,
                               Set<TransferInfo> infosToStop,
                               long liveVer,
                               StopListener listener) {
        this.uid = uid;
        this.channel = channel;
        this.liveMeta = liveMeta;
        this.liveVer = liveVer;
        this.listener = listener;

        transferInfos = new CopyOnWriteArraySet<TransferInfo>(infosToStop);
    }

    @Override
    public Channel getChannel() {
        return channel;
    }

    @Override
    public PackType getPackType() {
        return PackType.Normal;
    }

    /**
     * Must be called before packRequest to take effect; passing null falls back to the SDK session
     * id.
     */
    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public void packRequest(Pack pack) {
        StreamMessages.SubscribeInfo request = new StreamMessages.SubscribeInfo();
        request.extra = StatsReportFactory.createStatsReport(uid, channel);
        request.timestamp = liveVer;
        request.name = (sessionKey == null ? SdkContext.getInstance().getSessionId() : sessionKey);
        // Stop entries are rebuilt on each pack from the stored targets.
        request.users = buildStopInfos();
        pack.pushBytes(MessageNano.toByteArray(request));

        AnchorLog.info(TAG, "OpStopStreamV2 request " + "hash:" + hashCode() + ",liveVer:"
                + liveVer + ",seq:" + request.extra.seq + ",uid:" + uid + ",channel:" + channel);

        AnchorLog.info(TAG, "OpStopStreamV2 " + "hash:" + hashCode() + ",stopInfos:"
                + StreamAnchorFactory.stopInfosToString(request.users));

    }

    @Override
    public void processResponse(int seq, PackBuffer buffer) {
        StreamMessages.StreamStatus streamStatus = new StreamMessages.StreamStatus();
        byte[] responseBodyData = buffer.getBytes();
        try {
            MessageNano.mergeFrom(streamStatus, responseBodyData);
        } catch (Throwable e) {
            AnchorLog.warn(TAG, "OpStopStreamV2 processResponse Throwable:" + e);
        }

        AnchorLog.info(TAG, "OpStopStreamV2 response " + "ret:" + streamStatus.status + ",hash:" + hashCode());
        // The listener is optional, and success means a status of exactly 0. After a decoding
        // failure the listener is still called, with whatever status was merged.
        if (listener != null) {
            listener.onStopped(streamStatus.status == 0);
        }
    }

    @Override
    public int getMax() {
        return 9700;
    }

    @Override
    public int getMin() {
        return 0x37;
    }

    @Override
    public int getType() {
        return 0x295c;
    }

    /**
     * Builds stop entries for each target according to its filter type. An Audio target yields one
     * entry with stream type 2, a Video target yields one entry with stream type 1, and any other
     * filter type yields both, type 2 first. For example, one Audio target plus one target of
     * another type gives three entries. liveMeta.thunderMeta must be non-null, since its room and
     * uid are read before the loop even when there are no targets.
     */
    private StreamMessages.UserInfo[] buildStopInfos() {
        List<StreamMessages.UserInfo> userInfoList = new ArrayList<>();
        String thunderRoom = liveMeta.thunderMeta.getThunderRoom();
        String thunderUid = liveMeta.thunderMeta.getThunderUid();

        Iterator<TransferInfo> iterator = transferInfos.iterator();

        while (iterator.hasNext()) {
            TransferInfo transferInfo = iterator.next();

            // equals is called on filterType, so every target needs a non-null filterType.
            if (!transferInfo.filterType.equals(TransferInfo.FilterType.Video)) {
                StreamMessages.UserInfo stopInfo = new StreamMessages.UserInfo();
                // The target's cid and sid strings travel in the nick and avatar fields.
                stopInfo.nick = transferInfo.toCidStr;
                stopInfo.avatar = transferInfo.toSidStr;

                ProtocolMessages.ThunderStream thunderInfo = new ProtocolMessages.ThunderStream();
                thunderInfo.thunderRoom = thunderRoom;
                thunderInfo.thunderUid = thunderUid;
                thunderInfo.streamType = 2;
                stopInfo.extra = thunderInfo;

                userInfoList.add(stopInfo);
            }

            if (!transferInfo.filterType.equals(TransferInfo.FilterType.Audio)) {
                StreamMessages.UserInfo stopInfo = new StreamMessages.UserInfo();
                stopInfo.nick = transferInfo.toCidStr;
                stopInfo.avatar = transferInfo.toSidStr;

                ProtocolMessages.ThunderStream thunderInfo = new ProtocolMessages.ThunderStream();
                thunderInfo.thunderRoom = thunderRoom;
                thunderInfo.thunderUid = thunderUid;
                thunderInfo.streamType = 1;
                stopInfo.extra = thunderInfo;

                userInfoList.add(stopInfo);
            }
        }

        return userInfoList.toArray(new StreamMessages.UserInfo[userInfoList.size()]);
    }

    /**
     * Told once per response, with true only for status 0.
     */
    public interface StopListener {

        void onStopped(boolean success);
    }
}
