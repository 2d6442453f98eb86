package com.thunder.livesdk;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/*
 * Stand-in for the Thunder A/V engine SDK (com.thunder.livesdk), which no registry serves. An engine,
 * its renderer and devices are not rebuilt: this keeps the members the live wrapper calls.
 */
public interface IThunderMediaExtraInfoCallback {
    void onSendMediaExtraInfoFailedStatus(int status);

    void onRecvMediaExtraInfo(String uid, ByteBuffer data, int dataLen);

    void onRecvMixAudioInfo(String uid, ArrayList<ThunderEventHandler.MixAudioInfo> infos);

    void onRecvMixVideoInfo(String uid, ArrayList<ThunderEventHandler.MixVideoInfo> infos);
}
