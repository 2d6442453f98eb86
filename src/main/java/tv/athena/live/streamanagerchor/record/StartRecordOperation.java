/*
 * Builds the request that starts recording for a task id obtained earlier.
 * VideoServerRecordManager sends it once when the id arrives and then every ten seconds as a
 * heartbeat. The body carries the channel ids, both uids, the program id, fixed zero fields, a
 * small JSON string, an empty collection, the task id and the CHANNEL record mode. The reply is
 * only logged.
 */
package tv.athena.live.streamanagerchor.record;

import java.util.Collections;

import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.services.Service;
import tv.athena.live.streambase.services.core.Marshaller;
import tv.athena.live.streambase.services.core.Pack;
import tv.athena.live.streambase.services.core.PackBuffer;
import tv.athena.live.streambase.services.core.Uint16;
import tv.athena.live.streambase.services.core.Uint32;
import tv.athena.live.streambase.services.core.Uint8;
import tv.athena.live.streambase.utils.SafeParser;

public class StartRecordOperation implements Service.IdentifiedOperation, IRecord {

    private static final String TAG = "OpStartRecord";
    private Channel channel;
    private long uid;
    private String programId;
    private String taskId;

    public StartRecordOperation(Channel channel, long uid, String programId, String taskId) {
        this.channel = channel;
        this.uid = uid;
        this.programId = programId;
        this.taskId = taskId;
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
        // With a null channel both ids are sent as 0.
        long cid = channel != null ? SafeParser.parseLongSafely(channel.channelId) : 0;
        long sid = channel != null ? SafeParser.parseLongSafely(channel.subChannelId) : 0;
        int uuid = (int) SdkContext.getInstance().getEnvironment().uid;
        int recordMode = RECORDMODE.CHANNEL.ordinal();

        pack.pushUint32(new Uint32(10));
        // Unlike RecordIdOperation, this request writes getRequestId() itself, 0x290602, which is
        // getMin() 0x2906 followed by the byte getMax() 2.
        pack.pushUint32(new Uint32(getRequestId()));
        pack.pushUint16(new Uint16(200));

        pack.pushUint32(new Uint32(uid));
        pack.pushUint32(new Uint32(cid));
        pack.pushUint32(new Uint32(sid));
        pack.pushUint32(new Uint32(uuid));
        pack.pushString(programId);
        pack.pushUint32(new Uint32(0));
        pack.pushUint16(new Uint16(0));
        pack.pushUint16(new Uint16(0));

        String json = "{\"stream_sys_ver\":1}";
        pack.pushString(json);
        // Writes an empty collection in Marshaller's collection layout, which keeps the slot
        // present in the fixed field order.
        Marshaller.pushCollection(pack, Collections.emptyList());

        pack.pushString(taskId);
        pack.pushUint8(new Uint8(recordMode));

        pack.pushUint32(new Uint32(0));

        // Computed after the final push, so the length patched into offset 0 covers the whole
        // request.
        int len = pack.size();
        pack.replaceUint32(0, new Uint32(len));

        Logger.info(TAG, "OpStartRecord packRequest length:" + len);
    }

    @Override
    public void processResponse(int resCode, PackBuffer response) {
        // resCode is logged and the response body is left unread.
        Logger.info(TAG, "processResponse : " + resCode);
    }

    @Override
    public int getMax() {
        return 2;
    }

    @Override
    public int getMin() {
        return 0x2906;
    }

    @Override
    public int getRequestId() {
        return 0x290602;
    }
}
