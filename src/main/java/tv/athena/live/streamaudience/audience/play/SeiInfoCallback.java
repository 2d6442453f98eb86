/*
 * Receives media extra info (SEI) callbacks from the Thunder layer and turns each received payload
 * into a PlayerMessage with code WHAT_201, carrying the sender uid and a copy of the bytes. The
 * message is tagged with the channel ThunderManager reports at that moment and posted through
 * PlayerMessageCenter. The failure, mix-audio and mix-video callbacks are left empty.
 */
package tv.athena.live.streamaudience.audience.play;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos;
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerMessage;
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerMessageCenter;
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerMessageCodes;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.thunder.ThunderManager;
import tv.athena.live.thunderapi.ThunderEventHandler2;
import tv.athena.live.thunderapi.callback.MediaExtraInfoCallback;

public class SeiInfoCallback implements MediaExtraInfoCallback {

    private static final String TAG = "ThunderSeiInfoCallback";

    @Override
    public void onSendMediaExtraInfoFailedStatus(int subSei) {

    }

    @Override
    public void onRecvMediaExtraInfo(String uid, ByteBuffer data, int length) {
        try {
            // Copies exactly length bytes from the buffer's current position and advances it; a
            // negative length, a length beyond the remaining bytes or a null buffer throws, and
            // the catch below only logs it, so no message is posted.
            byte[] seiData = new byte[length];

            data.get(seiData, 0, length);
            // streamId, pts and renderStamp keep their default zero; only uid and one data entry
            // are filled.
            PlayerInfos.LiveStreamSeiData liveStreamSeiData = new PlayerInfos.LiveStreamSeiData();
            liveStreamSeiData.uid = uid;
            liveStreamSeiData.dataList.add(seiData);

            PlayerMessage playerMessage = PlayerMessage.obtain(
                    PlayerMessageCodes.WHAT_201,
                    liveStreamSeiData,
                    ThunderManager.getInstance().getChannelInfo());
            // PlayerMessageCenter delivers it on the main thread, posting there first when this
            // callback runs on another thread.
            PlayerMessageCenter.INSTANCE.post(playerMessage);
        } catch (Throwable t) {
            Logger.error(TAG, "onRecvMediaExtraInfo: exception:", t);
        }
    }

    @Override
    public void onRecvMixAudioInfo(String uid, ArrayList<ThunderEventHandler2.LabeledValue> payload) {

    }

    @Override
    public void onRecvMixVideoInfo(String channelName, ArrayList<ThunderEventHandler2.StreamConfig> streamConfig) {

    }
}
