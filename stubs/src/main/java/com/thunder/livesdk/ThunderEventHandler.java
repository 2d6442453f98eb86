package com.thunder.livesdk;

/*
 * Stand-in for the Thunder A/V engine SDK (com.thunder.livesdk), which no registry serves. An engine,
 * its renderer and devices are not rebuilt: this keeps the members the live wrapper calls.
 */
/** The engine's callbacks, each empty until overridden. */
public abstract class ThunderEventHandler {

    public static class RoomStats {
        public int temp;
    }

    public static class AudioVolumeInfo {
        public String uid;
        public int volume;
        public int pts;
    }

    public static class LocalVideoStats {
        public int sentBitrate;
        public int sentFrameRate;
        public int renderOutputFrameRate;
        public int targetBitRate;
        public int targetFrameRate;
        public int qualityAdaptIndication;
        public int encoderOutputFrameRate;
        public int encodedBitrate;
        public int encodedFrameWidth;
        public int encodedFrameHeight;
        public int encodedFrameCount;
        public int encodedType;
        public int codecType;
        public int configBitRate;
        public int configFrameRate;
        public int configWidth;
        public int configHeight;
    }

    public static class LocalAudioStats {
        public int encodedBitrate;
        public int numChannels;
        public int sendSampleRate;
        public int sendBitrate;
        public int enableVad;
    }

    public static class RemoteVideoStats {
        public int delay;
        public int width;
        public int height;
        public int receivedBitrate;
        public int decoderOutputFrameRate;
        public int rendererOutputFrameRate;
        public int packetLossRate;
        public int rxStreamType;
        public int totalFrozenTime;
        public int frozenRate;
        public int codecType;
        public int decodedType;
    }

    public static class RemoteAudioStats {
        public int quality;
        public int networkTransportDelay;
        public int jitterBufferDelay;
        public int totalDelay;
        public int frameLossRate;
        public int numChannels;
        public int receivedSampleRate;
        public int receivedBitrate;
        public int totalFrozenTime;
        public int frozenRate;
    }

    public static class DeviceStats {
        public double cpuTotalUsage;
        public double cpuAppUsage;
        public double memoryAppUsage;
        public double memoryTotalUsage;
    }

    public static class MixAudioInfo {
        public String uid;
        public int volume;
    }

    public static class MixVideoInfo {
        public String uid;
        public int width;
        public int height;
        public int cropX;
        public int cropY;
        public int cropW;
        public int cropH;
        public int layoutX;
        public int layoutY;
        public int layoutW;
        public int layoutH;
        public int zOrder;
        public float alpha;
    }

    public void onError(int error) {}

    public void onJoinRoomSuccess(String room, String uid, int elapsed) {}

    public void onLeaveRoom(RoomStats stats) {}

    public void onBizAuthResult(boolean bPublish, int result) {}

    public void onSdkAuthResult(int result) {}

    public void onUserBanned(boolean status) {}

    public void onUserJoined(String uid, int elapsed) {}

    public void onUserOffline(String uid, int reason) {}

    public void onTokenWillExpire(byte[] token) {}

    public void onTokenRequested() {}

    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {}

    public void onRoomStats(ThunderNotification.RoomStats stats) {}

    public void onPlayVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {}

    public void onCaptureVolumeIndication(int totalVolume, int cpt, int micVolume) {}

    public void onAudioQuality(String uid, int quality, short delay, short lost) {}

    public void onConnectionLost() {}

    public void onConnectionInterrupted() {}

    public void onAudioPlayData(byte[] data, long cpt, long pts, String uid, long duration) {}

    public void onAudioPlaySpectrumData(byte[] data) {}

    public void onAudioCapturePcmData(byte[] data, int dataSize, int sampleRate, int channel) {}

    public void onAudioRenderPcmData(byte[] data, int dataSize, long duration, int sampleRate, int channel) {}

    public void onRecvUserAppMsgData(byte[] data, String uid) {}

    public void onSendAppMsgDataFailedStatus(int status) {}

    public void onRemoteAudioStopped(String uid, boolean stop) {}

    public void onRemoteVideoStopped(String uid, boolean stop) {}

    public void onRemoteVideoPlay(String uid, int width, int height, int elapsed) {}

    public void onVideoSizeChanged(String uid, int width, int height, int rotation) {}

    public void onFirstLocalAudioFrameSent(int elapsed) {}

    public void onFirstLocalVideoFrameSent(int elapsed) {}

    public void onPublishStreamToCDNStatus(String url, int errorCode) {}

    public void onNetworkTypeChanged(int type) {}

    public void onConnectionStatus(int status) {}

    public void onAudioCaptureStatus(int status) {}

    public void onVideoCaptureStatus(int status) {}

    public void onLocalVideoStats(LocalVideoStats stats) {}

    public void onLocalAudioStats(LocalAudioStats stats) {}

    public void onRemoteVideoStatsOfUid(String uid, RemoteVideoStats stats) {}

    public void onRemoteAudioStatsOfUid(String uid, RemoteAudioStats stats) {}

    public void onRemoteAudioStateChangedOfUid(String uid, int state, int reason, int elapsed) {}

    public void onRemoteVideoStateChangedOfUid(String uid, int state, int reason, int elapsed) {}

    public void onRemoteAudioPlay(String uid, int elapsed) {}

    public void onLocalAudioStatusChanged(int status, int errorReason) {}

    public void onLocalVideoStatusChanged(int status, int error) {}

    public void onDeviceStats(DeviceStats stats) {}

    public void onAudioRouteChanged(int routing) {}

    public void onHowlingDetectResult(boolean howling) {}

    public void onEchoDetectResult(boolean echo) {}
}
