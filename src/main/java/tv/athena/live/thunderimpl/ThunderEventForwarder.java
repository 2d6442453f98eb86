/*
 * Relays the Thunder SDK's engine events to a ThunderEventHandler2 listener. Extending
 * ThunderEventHandler lets this class be registered with the SDK, and each override hands its
 * event on to the single listener method called in its body. The listener method names differ from
 * the SDK event names, so the body, not the name, shows where an event goes. Scalar arguments,
 * strings and byte arrays pass through as they are. SDK statistics objects (room, local, remote
 * and device stats, speaker volumes) are first turned into api-side values by ThunderConverter. No
 * state is kept besides the listener.
 */
package tv.athena.live.thunderimpl;

import com.thunder.livesdk.ThunderEventHandler;
import com.thunder.livesdk.ThunderNotification;

import tv.athena.live.thunderapi.ThunderEventHandler2;
import tv.athena.live.thunderimpl.converter.ThunderConverter;

/**
 * @Description: 对ThunderEventHandler的转发
 */
public class ThunderEventForwarder extends ThunderEventHandler {

    /**
     * Receives every forwarded event; it is set once in the constructor and never reassigned.
     */
    private ThunderEventHandler2 listener;

    /**
     * Package-private, so instances are created only from this package. No override checks
     * listener for null, so a null listener makes the first SDK event throw NullPointerException.
     */
    ThunderEventForwarder(ThunderEventHandler2 listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int err) {
        listener.onPlayTypeChanged(err);
    }

    @Override
    public void onJoinRoomSuccess(String channel, String sid, int uid) {
        listener.onStreamEvent(channel,sid,uid);
    }

    @Override
    public void onLeaveRoom(RoomStats stats) {
        // The SDK RoomStats object is not passed on; the listener gets only what
        // convertRoomStatsTemp returns.
        listener.onEventInfo(ThunderConverter.Companion.convertRoomStatsTemp(stats));
    }

    @Override
    public void onBizAuthResult(boolean result, int code) {
        listener.onRemoteStreamStateChanged(result,code);
    }

    @Override
    public void onSdkAuthResult(int result) {
        listener.onRoomModeChanged(result);
    }

    @Override
    public void onUserBanned(boolean banned) {
        listener.onRecordingState(banned);
    }

    @Override
    public void onUserJoined(String channelName, int uid) {
        listener.onUserOffline2(channelName,uid);
    }

    @Override
    public void onUserOffline(String uid, int reason) {
        listener.onUserOnline(uid,reason);
    }

    @Override
    public void onTokenWillExpire(byte[] seiData) {
        // The byte array is handed on as the same reference, without a copy, so a listener that
        // keeps it shares it with the SDK side.
        listener.onSeiData(seiData);
    }

    @Override
    public void onTokenRequested() {
        listener.onConnected();
    }

    @Override
    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
        listener.onRemoteAudioLevel(uid,txQuality,rxQuality);
    }

    @Override
    public void onRoomStats(ThunderNotification.RoomStats data) {
        // This RoomStats comes from ThunderNotification, not from the one in onLeaveRoom, so it
        // needs its own converter, convertNotificationRoomStats.
        listener.onMediaInfo(ThunderConverter.Companion.convertNotificationRoomStats(data));
    }

    @Override
    public void onPlayVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        // A null speaker array stays null for the listener instead of becoming an empty array, so
        // listeners must handle null.
        if (speakers == null) {
            listener.onSpeakerLevels(null, totalVolume);
        } else {
            // The output array has the same length and order as the input. Three speakers give
            // three SpeakerLevel entries, with entry 0 converted from speakers[0], and an empty
            // input gives an empty, non-null array.
            ThunderEventHandler2.SpeakerLevel[] convertSpeakers = new ThunderEventHandler2.SpeakerLevel[speakers.length];
            for (int index = 0; index < speakers.length; index++) {
                // Each entry goes through convertAudioVolumeInfo one by one. No null check is made
                // on an element, so any null entry is passed to the converter as is.
                convertSpeakers[index] = ThunderConverter.Companion.convertAudioVolumeInfo(speakers[index]);
            }
            listener.onSpeakerLevels(convertSpeakers, totalVolume);
        }
    }

    @Override
    public void onCaptureVolumeIndication(int i, int i1, int i2) {
        listener.onStateChanged(i,i1,i2);
    }

    @Override
    public void onAudioQuality(String s, int i, short i1, short i2) {
        listener.onStreamMetadata(s,i,i1,i2);
    }

    @Override
    public void onConnectionLost() {
        listener.onDisconnected();
    }

    @Override
    public void onConnectionInterrupted() {
        listener.onReconnecting();
    }

    @Override
    public void onAudioPlayData(byte[] frame, long int64Pts, long uint32SampleRate, String channel, long sid) {
        // The audio frame array and its pts, sample rate, channel and sid pass through unchanged,
        // with no copy or conversion in this layer.
        listener.onMediaPacket(frame,int64Pts,uint32SampleRate,channel,sid);
    }

    @Override
    public void onAudioPlaySpectrumData(byte[] data) {
        listener.onCustomData(data);
    }

    @Override
    public void onAudioCapturePcmData(byte[] buf, int nSize, int nSampleRate, int nChannel) {
        listener.onPcmDataReceived(buf, nSize, nSampleRate, nChannel);
    }

    @Override
    public void onAudioRenderPcmData(byte[] buf, int type, long timestamp, int nSampleRate, int nChannel) {
        listener.onEncodedFrame(buf, type, timestamp, nSampleRate, nChannel);
    }

    @Override
    public void onRecvUserAppMsgData(byte[] bytes, String sid) {
        listener.onDataStreamMessage(bytes,sid);
    }

    @Override
    public void onSendAppMsgDataFailedStatus(int msgid) {
        listener.onAudioRoute(msgid);
    }

    @Override
    public void onRemoteAudioStopped(String uid, boolean stop) {
        listener.onRemoteAudioMuted(uid,stop);
    }

    @Override
    public void onRemoteVideoStopped(String uid, boolean enabled) {
        listener.onRemoteVideoMuted(uid,enabled);
    }

    @Override
    public void onRemoteVideoPlay(String uid, int width, int height, int bFirst) {
        listener.onRemoteVideoStats(uid,width,height,bFirst);
    }

    @Override
    public void onVideoSizeChanged(String channelName, int width, int height, int nFrameRate) {
        listener.onRemoteVideoSizeChanged(channelName,width,height,nFrameRate);
    }

    @Override
    public void onFirstLocalAudioFrameSent(int elapsed) {
        listener.onConnectionStateChanged(elapsed);
    }

    @Override
    public void onFirstLocalVideoFrameSent(int elapsed) {
        listener.onCaptureStateChanged(elapsed);
    }

    @Override
    public void onPublishStreamToCDNStatus(String s, int i) {
        listener.onStreamStatus(s,i);
    }

    @Override
    public void onNetworkTypeChanged(int connectType) {
        listener.onTokenPrivilegeWillExpire(connectType);
    }

    @Override
    public void onConnectionStatus(int newStatus) {
        listener.onAudioRouteChanged(newStatus);
    }

    @Override
    public void onAudioCaptureStatus(int status) {
        listener.onNetworkQualityChanged(status);
    }

    @Override
    public void onVideoCaptureStatus(int status) {
        listener.onLastMileQuality(status);
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        // The local video and local audio stats below each use their own converter, and the
        // listener receives only the converted value.
        listener.onStatsUpdate(ThunderConverter.Companion.convertLocalVideoStats(stats));
    }

    @Override
    public void onLocalAudioStats(LocalAudioStats stats) {
        listener.onRtcStats(ThunderConverter.Companion.convertLocalAudioStats(stats));
    }

    @Override
    public void onRemoteVideoStatsOfUid(String uid, RemoteVideoStats stats) {
        // The uid stays a plain string, and only the stats object is converted before both are
        // forwarded together.
        listener.onRemoteVideoStatsEx(uid,ThunderConverter.Companion.convertRemoteVideoStats(stats));
    }

    @Override
    public void onRemoteAudioStatsOfUid(String uid, RemoteAudioStats stats) {
        listener.onRemoteStats(uid,ThunderConverter.Companion.convertRemoteAudioStats(stats));
    }

    @Override
    public void onRemoteAudioStateChangedOfUid(String channelName, int state, int nReason, int uid) {
        listener.onRemoteAudioStats(channelName,state,nReason,uid);
    }

    @Override
    public void onRemoteVideoStateChangedOfUid(String channelName, int state, int nReason, int uid) {
        listener.onRemoteVideoDecoded(channelName ,state ,nReason ,uid);
    }

    @Override
    public void onRemoteAudioPlay(String channelName, int uid) {
        listener.onUserMuteAudio(channelName,uid);
    }

    @Override
    public void onLocalAudioStatusChanged(int state, int reason) {
        listener.onVideoSizeChanged3(state,reason);
    }

    @Override
    public void onLocalVideoStatusChanged(int state, int reason) {
        listener.onVideoRotation(state,reason);
    }

    @Override
    public void onDeviceStats(DeviceStats stats) {
        // Device stats also go through ThunderConverter before reaching the listener, like the
        // other stats objects.
        listener.onLocation(ThunderConverter.Companion.convertDeviceStats(stats));
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        listener.onNetworkType(routing);
    }

    @Override
    public void onHowlingDetectResult(boolean result) {
        listener.onAudioFocus(result);
    }

    @Override
    public void onEchoDetectResult(boolean result) {
        listener.onVideoFocus(result);
    }
}
