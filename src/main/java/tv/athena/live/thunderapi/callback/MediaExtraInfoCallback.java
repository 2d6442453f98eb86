package tv.athena.live.thunderapi.callback;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import tv.athena.live.thunderapi.ThunderEventHandler2;

/**
 * Extra info carried in the media stream (SEI) and the mix layout of a mixed stream.
 */
public interface MediaExtraInfoCallback {
    void onSendMediaExtraInfoFailedStatus(int status);

    void onRecvMediaExtraInfo(String uid, ByteBuffer data, int dataLen);

    void onRecvMixAudioInfo(String uid, ArrayList<ThunderEventHandler2.LabeledValue> infos);

    void onRecvMixVideoInfo(String uid, ArrayList<ThunderEventHandler2.StreamConfig> infos);
}
