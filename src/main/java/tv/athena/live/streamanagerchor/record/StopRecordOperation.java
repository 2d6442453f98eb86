/*
 * Builds the request that ends recording for a program and task id; VideoServerRecordManager sends
 * it with retry when recording stops. Its body is shorter than the start request and carries no
 * record mode. The reply is ignored.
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
import tv.athena.live.streambase.utils.SafeParser;

public class StopRecordOperation implements Service.IdentifiedOperation, IRecord {

    private Channel channel;
    private long uid;
    private String programId;
    private String taskId;

    public StopRecordOperation(Channel channel, long uid, String programId, String taskId) {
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
        // Ids fall back to 0 when no channel is set, the same as in the start and record-id
        // requests.
        long cid = channel != null ? SafeParser.parseLongSafely(channel.channelId) : 0;
        long sid = channel != null ? SafeParser.parseLongSafely(channel.subChannelId) : 0;
        // Cast to int, so only the low 32 bits of the environment uid are sent.
        int uuid = (int) SdkContext.getInstance().getEnvironment().uid;

        // Length placeholder, replaced once all fields are written; reordering it or pushing after
        // the replace would send a wrong length.
        pack.pushUint32(new Uint32(10));
        pack.pushUint32(new Uint32(getRequestId()));
        pack.pushUint16(new Uint16(200));

        pack.pushUint32(new Uint32(uid));
        pack.pushUint32(new Uint32(cid));
        pack.pushUint32(new Uint32(sid));
        pack.pushUint32(new Uint32(uuid));
        pack.pushString(programId);
        // Here taskId follows programId, whereas the start request places it near the end, so the
        // field order must stay as written.
        pack.pushString(taskId);
        pack.pushUint32(new Uint32(0));

        int len = pack.size();
        pack.replaceUint32(0, new Uint32(len));

        Logger.info("YLK", "OpStopRecord packRequest length:" + len);
    }

    @Override
    public void processResponse(int resCode, PackBuffer response) {
        // do nothing
    }

    @Override
    public int getMax() {
        return 2;
    }

    @Override
    public int getMin() {
        return 0x2907;
    }

    @Override
    public int getRequestId() {
        return 0x290702;
    }

}
