/*
 * Adapter over ThunderEventHandler2 that overrides each callback listed here with an empty body.
 * Subclasses override only the events they care about, and the rest are ignored. ThunderManager
 * builds its internal listener this way, overriding just onStreamEvent and onEventInfo. Listeners
 * are added to and removed from the engine's event dispatcher through
 * ThunderManager.addEventListener and removeEventListener.
 */
package tv.athena.live.streambase.thunder;

import tv.athena.live.thunderapi.ThunderEventHandler2;
import tv.athena.live.thunderapi.entity.EntityStats;

public abstract class ThunderEventListener extends ThunderEventHandler2 {

    @Override
    public void onStateChanged(int i, int i1, int i2) {

    }

    @Override
    public void onPcmDataReceived(byte[] bytes, int sampleCount, int sampleRate, int channel) {

    }

    /**
     * ThunderManager's listener overrides this to mark the room as joined, calling super first,
     * which adds nothing since this body is empty.
     */
    @Override
    public void onStreamEvent(String uid, String streamId ,int reason) {

    }

    /**
     * Overridden by ThunderManager's listener only to call super, so that listener also ignores
     * this event.
     */
    @Override
    public void onEventInfo(Result2 result) {

    }

    @Override
    public void onStatsUpdate(LocalStats stats) {

    }

    @Override
    public void onNetworkQualityChanged(int quality) {

    }

    @Override
    public void onAudioRouteChanged(int routing) {

    }

    @Override
    public void onCaptureStateChanged(int state) {

    }

    @Override
    public void onConnectionStateChanged(int state) {

    }

    @Override
    public void onMediaInfo(EntityStats.RoomStats mediaInfo) {

    }

    @Override
    public void onVolumeIndication(boolean isLocal, int uid, int volumeLevel) {

    }

    @Override
    public void onRemoteStreamStateChanged(boolean isRemoteVideoState, int state) {

    }

    @Override
    public void onRoomModeChanged(int roomMode) {

    }

    @Override
    public void onRemoteVideoSizeChanged(String uid, int width, int height, int rotation) {

    }

    @Override
    public void onRemoteAudioMuted(String uid, boolean muted) {

    }

    @Override
    public void onRemoteVideoMuted(String uid, boolean muted) {

    }

    @Override
    public void onRemoteVideoStats(String uid, int kbit, int fps, int frameCount) {

    }

    @Override
    public void onRemoteVideoStatsEx(String uid, VideoStats stats) {

    }

    @Override
    public void onRemoteAudioLevel(String uid, int amplitude, int kbit) {

    }

    @Override
    public void onSpeakerLevels(SpeakerLevel[] levels, int volume) {

    }

    @Override
    public void onPlayTypeChanged(int playType) {

    }

    @Override
    public void onSeiData(byte[] data) {

    }

    @Override
    public void onRecordingState(boolean enable) {

    }

    @Override
    public void onUserOffline2(String uid, int reason) {

    }

    @Override
    public void onUserOnline(String uid, int elapsed) {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onStreamMetadata(String key, int sampleRate, short channel, short resolution) {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void onNetworkType(int type) {

    }

    /**
     * Parameter names are kept as they stand; the body ignores them all.
     */
    @Override
    public void onMediaPacket(byte[] data, long l, long l1, String s, long l2) {

    }

    @Override
    public void onCustomData(byte[] mediaInfo) {

    }

    @Override
    public void onEncodedFrame(byte[] frame, int length, long timeMs, int width, int height) {

    }

    @Override
    public void onDataStreamMessage(byte[] message, String uid) {

    }

    @Override
    public void onAudioRoute(int routing) {

    }

    @Override
    public void onStreamStatus(String streamId, int code) {

    }

    @Override
    public void onTokenPrivilegeWillExpire(int reason) {

    }

    public void onLeaveRoom() {}

    public void onRejoinRoom() {}

    @Override
    public void onLastMileQuality(int quality) {

    }

    @Override
    public void onRtcStats(AudioStats audioStats) {

    }

    @Override
    public void onRemoteStats(String uid, RemoteStats remoteStats) {

    }

    /**
     * Default no-op too, so a subclass that overrides nothing reacts to no event at all.
     */
    @Override
    public void onVideoSizeChanged3(int width, int height) {

    }
}
