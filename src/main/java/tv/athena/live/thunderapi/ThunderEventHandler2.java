/*
 * Defines the callback type an engine reports events to, together with plain data holders for the
 * statistics, sizes, locations and settings those callbacks carry. The nested holders are public
 * static classes with public mutable fields and only the default constructor, so every field
 * starts at 0, 0.0 or null until a sender fills it in. Callbacks take either these holders or
 * primitive values, Strings and byte arrays. Remote events identify the user by a String uid.
 */
package tv.athena.live.thunderapi;

import tv.athena.live.thunderapi.entity.EntityStats;

/**
 * Engine event callbacks; every callback does nothing unless overridden.
 */
public abstract class ThunderEventHandler2 {
    /**
     * Contains both codecType and videoCodecType, and both fps and frameRate; these are separate
     * fields, so the producer and the consumer must agree on which one is filled.
     */
    public static class VideoStats {
        public int codecType;
        public int bitrate;
        public int fps;
        public int frameRate;
        public int packetLoss;
        public int jitter;
        public int rtt;
        public int decodedFrames;
        public int renderedFrames;
        public int freezeCount;
        public int delay;
        public int width;
        public int height;
        public int receivedBitrate;
        public int decoderOutputFrameRate;
        public int rendererOutputFrameRate;
        public int frameLossRate;
        public int perfUpLossRate;
        public int perfDownLossRate;
        public int perfEchoLossRate;
        public int videoCodecType;
        public int videoStreamType;
    }

    /**
     * audioBitrate and audioBitRate, sampleRate and samplerate, and audioChannels and channelNum
     * are distinct fields; writing one leaves the other at 0.
     */
    public static class AudioStats {
        public int audioBitrate;
        public int audioChannels;
        public int sampleRate;
        public int audioLevel;
        public int audioPacketLoss;
        public int audioBitRate;
        public int channelNum;
        public int samplerate;
        public int AVSyncDelay;
        public int audioLossRate;

    }

    /**
     * Holds generic bitrate, frameRate, width and height fields as well as video-prefixed versions
     * of them; every field is independent.
     */
    public static class RemoteStats {
        public int packetsSent;
        public int packetsReceived;
        public int packetsLost;
        public int bitrate;
        public int frameRate;
        public int width;
        public int height;
        public int jitter;
        public int delay;
        public int totalFrames;
        public int networkTransportDelay;
        public int jitterBufferDelay;
        public int audioLossRate;
        public int videoLossRate;
        public int audioBitrate;
        public int videoBitrate;
        public int videoFrameRate;
        public int videoWidth;
        public int videoHeight;
        public int duration;

    }

    public static class Size {
        public int width;
        public int height;
    }

    /**
     * Each coordinate is a plain double with no range check, and an unset value reads as 0.0.
     */
    public static class Location {
        public double latitude;

        public double longitude;

        public double altitude;

        public double accuracy;
    }

    /**
     * Every counter here is an int, so byte totals beyond Integer.MAX_VALUE cannot be represented.
     */
    public static class LocalStats {

        public int cpuAppUsage;

        public int cpuTotalUsage;

        public int memoryUsage;

        public int txBytes;

        public int rxBytes;

        public int txPackets;

        public int rxPackets;

        public int txPacketLoss;

        public int rxPacketLoss;

        public int txBitrate;

        public int rxBitrate;

        public int txJitter;

        public int rxJitter;

        public int rtt;

        public int downlinkLoss;

        public int uplinkLoss;

        public int duration;

    }

    /**
     * Element type of the array passed to onSpeakerLevels; userId is the only field that can be
     * null.
     */
    public static class SpeakerLevel {

        public String userId;
        public int volume;
        public int vad;
    }

    /**
     * The only payload of onEventInfo, carrying a single int code.
     */
    public static class Result2 { public int code; }

    /**
     * frameRateScale is the only float field, and streamId is the only reference field, which
     * stays null unless it is set.
     */
    public static class StreamConfig {
        public int width;

        public int height;

        public int bitrate;

        public int fps;

        public int encodeType;

        public float frameRateScale;

        public int keyFrameInterval;

        public int gopSize;

        public int profile;

        public String streamId;

        public int level;

        public int qpMin;

        public int qpMax;
    }

    public static class LabeledValue {
        public String label;

        public int index;
    }

    public void onStateChanged(int kConnectionCloseServerKickedNTF, int reason, int i) {
    }

    public void onPcmDataReceived(byte[] encodeOutputBuffer, int size, int pts, int dts) {
    }

    public void onStreamEvent(String stream, String uid, int i) {
    }

    public void onEventInfo(Result2 result) {
    }

    public void onStatsUpdate(LocalStats lastmileQualityStats) {
    }

    public void onNetworkQualityChanged(int downlink) {
    }

    public void onAudioRouteChanged(int deviceType) {
    }

    public void onCaptureStateChanged(int i) {
    }

    public void onConnectionStateChanged(int i) {
    }

    public void onMediaInfo(EntityStats.RoomStats mediaInfo) {
    }

    public void onVolumeIndication(boolean speakers, int vad, int total) {
    }

    public void onRemoteStreamStateChanged(boolean stream, int status) {
    }

    public void onRoomModeChanged(int mode) {
    }

    public void onRemoteVideoSizeChanged(String uid, int width, int height, int rotation) {
    }

    public void onRemoteAudioMuted(String uid, boolean b) {
    }

    public void onRemoteVideoMuted(String uid, boolean b) {
    }

    public void onRemoteVideoStats(String uid, int width, int height, int saveVideoFlag) {
    }

    /**
     * Receives a whole VideoStats object rather than the separate ints that onRemoteVideoStats
     * takes; its fields stay mutable after delivery.
     */
    public void onRemoteVideoStatsEx(String uid, VideoStats stats) {
    }

    public void onRemoteAudioStats(String uid, int bytesRx, int rxKBitRate, int rxPackets) {
    }

    public void onRemoteAudioLevel(String uid, int level, int started) {
    }

    public void onRemoteVideoDecoded(String uid, int str, int width, int height) {
    }

    /**
     * The int that follows the array is passed separately and is not derived from the array's
     * length in this class.
     */
    public void onSpeakerLevels(SpeakerLevel[] localSpeakerLevel, int i) {
    }

    public void onPlayTypeChanged(int remotePlayType) {
    }

    public void onSeiData(byte[] mMediaInfo) {

    }

    public void onRecordingState(boolean b) {
    }

    /**
     * Pairs with onUserOnline; both identify the user by a String uid and add a single int.
     */
    public void onUserOffline2(String uid, int reason) {
    }

    public void onUserOnline(String uid, int i) {
    }

    public void onConnected() {
    }

    public void onStreamMetadata(String stream, int key, short type, short str) {
    }

    public void onDisconnected() {

    }

    public void onReconnecting() {
    }

    public void onNetworkType(int str) {
    }

    /**
     * offset, length and uid are longs, so their values may exceed the int range used by most
     * other callbacks.
     */
    public void onMediaPacket(byte[] bytes, long offset, long length, String stream, long uid) {

    }

    public void onCustomData(byte[] bytes) {
    }

    public void onEncodedFrame(byte[] bytes, int size, long timestamp, int width, int height) {
    }

    public void onDataStreamMessage(byte[] bytes, String str) {
    }

    public void onAudioRoute(int i) {
    }

    public void onStreamStatus(String stream, int status) {

    }

    public void onTokenPrivilegeWillExpire(int streamingStatus) {

    }

    public void onLastMileQuality(int quality) {

    }

    public void onRtcStats(AudioStats stats) {

    }

    /**
     * Keyed by uid like the other remote callbacks; RemoteStats carries separate audio and video
     * loss rates.
     */
    public void onRemoteStats(String uid, RemoteStats stats) {

    }

    public void onVideoSizeChanged3(int width, int height) {
    }

    public void onUserMuteAudio(String uid, int i) {
    }

    public void onVideoRotation(int str, int bytesRx) {
    }

    /**
     * Receives a Location instance; any coordinate the sender did not set reads as 0.0.
     */
    public void onLocation(Location location) {
    }

    public void onAudioFocus(final boolean focus) {
    }

    public void onVideoFocus(final boolean focus) {
    }
}
