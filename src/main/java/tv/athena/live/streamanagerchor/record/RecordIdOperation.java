/*
 * Asks the server for a recording task id for one program in a channel. packRequest writes a
 * length-prefixed request holding the channel ids, both uids, a per-instance client id and the
 * CHANNEL record mode. processResponse pulls the task id out of the reply and hands it to the
 * callback. That callback is where a caller learns the id that the start and stop operations need.
 */
package tv.athena.live.streamanagerchor.record;

import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.services.Service;
import tv.athena.live.streambase.services.core.Pack;
import tv.athena.live.streambase.services.core.PackBuffer;
import tv.athena.live.streambase.services.core.Uint16;
import tv.athena.live.streambase.services.core.Uint32;
import tv.athena.live.streambase.services.core.Uint64;
import tv.athena.live.streambase.services.core.Uint8;
import tv.athena.live.streambase.utils.SafeParser;

/**
 * 请求录制id
 */
public class RecordIdOperation implements Service.IdentifiedOperation, IRecord {

    private Channel channel;
    private long uid;
    private String clientId;
    private String programId;

    private final TaskIdCallback callback;

    public interface TaskIdCallback {
        void onTaskId(String taskId);
    }

    public RecordIdOperation(Channel channel, long uid, String programId, TaskIdCallback callback) {
        this.channel = channel;
        this.uid = uid;
        this.programId = programId;
        // Built once per instance from the current millisecond time, so two operations created in
        // the same millisecond get the same client id.
        this.clientId = "android-" + System.currentTimeMillis();
        this.callback = callback;
    }

    @Override
    public int getType() {
        return secondaryPort;
    }

    @Override
    public Channel getChannel() {
        return channel;
    }

    @Override
    public Service.Operation.PackType getPackType() {
        return Service.Operation.PackType.Normal;
    }

    @Override
    public void packRequest(Pack pack) {
        // A null channel sends 0 for both ids; otherwise each string id is parsed with SafeParser.
        long cid = channel != null ? SafeParser.parseLongSafely(channel.channelId) : 0;
        long sid = channel != null ? SafeParser.parseLongSafely(channel.subChannelId) : 0;
        // The environment uid is cast to int, keeping only its low 32 bits, before it is packed as
        // a Uint32.
        int uuid = (int) SdkContext.getInstance().getEnvironment().uid;

        long timestamp = System.currentTimeMillis() / 1000;
        int recordMode = RECORDMODE.CHANNEL.ordinal();

        // Placeholder for the total length, overwritten at offset 0 once every field is pushed, so
        // it must stay first.
        pack.pushUint32(new Uint32(10));
        // request id differs from the response id returned by getRequestId()
        pack.pushUint32(new Uint32(0x2cee02));
        pack.pushUint16(new Uint16(200));

        pack.pushUint32(new Uint32(uid));
        pack.pushUint32(new Uint32(cid));
        pack.pushUint32(new Uint32(sid));
        pack.pushUint32(new Uint32(uuid));
        pack.pushString("");
        pack.pushString(clientId);
        pack.pushUint8(new Uint8(recordMode));

        pack.pushUint64(new Uint64(0));
        pack.pushString(programId);
        pack.pushUint32(new Uint32(timestamp));
        pack.pushString("");
        pack.pushUint32(new Uint32(0));

        int len = pack.size();
        pack.replaceUint32(0, new Uint32(len));

        Logger.info("YLK", "OpGetRecordId packRequest length:" + len);
    }

    @Override
    public void processResponse(int resCode, PackBuffer response) {
        // The reply is read strictly in order: two leading strings are skipped, the third is the
        // task id, and a trailing Uint32 is consumed and dropped.
        response.popString();
        response.popString();
        String taskId = response.popString();
        response.popUint32().longValue();

        if (callback != null) {
            callback.onTaskId(taskId);
        }

        Logger.info("YLK", "OpGetRecordId processResponse taskId:" + taskId);
    }

    @Override
    public int getMax() {
        return 2;
    }

    @Override
    public int getMin() {
        return 11502;
    }

    @Override
    public int getRequestId() {
        return 0x2cef02;
    }
}
