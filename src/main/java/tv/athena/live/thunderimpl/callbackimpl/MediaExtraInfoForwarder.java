/*
 * Receives media extra-info events from the Thunder SDK and passes them to a
 * MediaExtraInfoCallback. Failure codes and raw extra-info buffers are forwarded as they are.
 * Mix-audio and mix-video info lists are rebuilt element by element into api-side types through
 * ThunderConverter. Each method does nothing when callback is null.
 */
package tv.athena.live.thunderimpl.callbackimpl;

import com.thunder.livesdk.IThunderMediaExtraInfoCallback;
import com.thunder.livesdk.ThunderEventHandler;
import com.yy.mediaframework.utils.FP;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import tv.athena.live.thunderapi.ThunderEventHandler2;
import tv.athena.live.thunderapi.callback.MediaExtraInfoCallback;
import tv.athena.live.thunderimpl.converter.ThunderConverter;

/**
 * @Description: 媒体扩展消息观察者，包括复杂模式下混音和混频的流的信息
 */
public class MediaExtraInfoForwarder implements IThunderMediaExtraInfoCallback {

    private MediaExtraInfoCallback callback;

    public MediaExtraInfoForwarder(MediaExtraInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSendMediaExtraInfoFailedStatus(int infoType) {
        if (callback != null) {
            callback.onSendMediaExtraInfoFailedStatus(infoType);
        }
    }

    @Override
    public void onRecvMediaExtraInfo(String from, ByteBuffer data, int dataLen) {
        if (callback != null) {
            // The ByteBuffer and dataLen go through untouched, so reading within dataLen is left
            // to the callback.
            callback.onRecvMediaExtraInfo(from, data, dataLen);
        }
    }

    @Override
    public void onRecvMixAudioInfo(String sid, ArrayList<ThunderEventHandler.MixAudioInfo> infos) {
        if (callback != null) {

            ArrayList<ThunderEventHandler2.LabeledValue> convertedInfo;
            // The callback always gets a newly built list and never the SDK's own list. When
            // FP.empty reports the input empty, an empty ArrayList is sent instead.
            if (!FP.empty(infos)) {
                // Capacity is infos.size(), but null elements are skipped below, so the result can
                // be shorter. For example, three infos with one null give a list of two, in their
                // original order.
                convertedInfo = new ArrayList<>(infos.size());
                for (ThunderEventHandler.MixAudioInfo info : infos) {
                    if (info != null) {
                        convertedInfo.add(ThunderConverter.Companion.convertMixAudioInfo(info));
                    }
                }
            } else {
                convertedInfo = new ArrayList<>();
            }
            callback.onRecvMixAudioInfo(sid, convertedInfo);
        }
    }

    @Override
    public void onRecvMixVideoInfo(String sid, ArrayList<ThunderEventHandler.MixVideoInfo> infos) {
        if (callback != null) {

            // Built the same way as the audio case, but each element goes through
            // convertMixVideoInfo into a StreamConfig.
            ArrayList<ThunderEventHandler2.StreamConfig> convertedInfo;
            if (!FP.empty(infos)) {
                convertedInfo = new ArrayList<>(infos.size());
                for (ThunderEventHandler.MixVideoInfo info : infos) {
                    if (info != null) {
                        convertedInfo.add(ThunderConverter.Companion.convertMixVideoInfo(info));
                    }
                }
            } else {
                convertedInfo = new ArrayList<>();
            }
            callback.onRecvMixVideoInfo(sid, convertedInfo);
        }
    }
}
