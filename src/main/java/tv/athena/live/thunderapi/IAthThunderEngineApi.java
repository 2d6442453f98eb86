/*
 * Declares the engine surface used by the streaming layer. It covers engine creation, joining and
 * leaving rooms with byte-array tokens, local audio and video capture and publishing, remote
 * stream subscription and muting, camera control, audio effects, render canvases, and frame, log
 * and extra-info observers. Most methods return an int result. Others return queried values such
 * as Bitmaps, zoom factors, flags or the version string, and three return nothing. createEngine
 * takes a ThunderEventHandler2 for engine events along with the app id, the uid and an engine
 * index. IAthThunderEngineApi$$AxisBinder supplies a new AthThunderEngineImpl whenever this
 * interface is requested.
 */
package tv.athena.live.thunderapi;

import android.content.Context;
import android.graphics.Bitmap;

import tv.athena.live.thunderapi.callback.AudioEncodedFrameObserver;
import tv.athena.live.thunderapi.callback.GpuProcessCallback;
import tv.athena.live.thunderapi.callback.VideoDecodeCallback;
import tv.athena.live.thunderapi.callback.LogCallback;
import tv.athena.live.thunderapi.callback.MediaExtraInfoCallback;
import tv.athena.live.thunderapi.callback.VideoCaptureCallback;
import tv.athena.live.thunderapi.entity.AthThunderBoltImage;
import tv.athena.live.thunderapi.entity.MultiVideoViewLayout;
import tv.athena.live.thunderapi.entity.ThunderVideoCanvas;
import tv.athena.live.thunderapi.entity.ThunderVideoEncodeParam2;
import tv.athena.live.thunderapi.entity.ThunderIntPair;
import tv.athena.live.thunderapi.factory.ViewFactoryRegistry;

public interface IAthThunderEngineApi {


    public ThunderPlayerSettings createAthAudioFilePlayer();

    /**
     * Returns the interface type itself, so a caller can keep working with the returned engine
     * object.
     */
    public IAthThunderEngineApi createEngine(Context context, String appId, long uid, int mEngineIndex, ThunderEventHandler2 eventHandler);

    public int enableLocalAudioEncoder(boolean speaker);

    public int enableLocalAudioCapture(boolean record);

    public int enableLocalVideoCapture(boolean camera);

    public int setLoudSpeakerVolume(int volume);

    public int setAudioConfig(int profile, int scenario, int quality);

    public int enableCaptureVolumeIndication(int interval, int smooth, int reportVad, int quality);

    public int setAudioVolumeIndication(int interval, int smooth, int reportVad, int quality);

    public Bitmap captureLocalScreenShot();

    int stopAllRemoteAudioStreams(boolean isMute);

    int stopAllRemoteVideoStreams(boolean isMute);

    public int leaveRoom();

    int stopLocalAudioStream(boolean stop);

    int stopLocalVideoStream(boolean isEnable);

    /**
     * Both addSubscribe and removeSubscribe identify the remote user by thunderUid. The second
     * argument is named streamId here and statusToken in removeSubscribe.
     */
    int addSubscribe(String thunderUid, String streamId);

    int stopRemoteVideoStream(String thunderUid, boolean stop);

    int stopRemoteAudioStream(String thunderUid, boolean shouldStop);

    public int setLocalVideoCanvas(ThunderVideoCanvas realCanvas);

    public int setRemoteVideoCanvas(ThunderVideoCanvas realCanvas);

    public int setUse64bitUid(boolean enable);

    public int setMultiVideoViewLayout(MultiVideoViewLayout videoViewLayout);

    public float setCameraZoomFactor(final float zoom);

    public float getCameraMaxZoomFactor();

    public boolean isCameraZoomSupported();

    public int setCameraTorchOn(boolean torch);

    public String getVersion();

    /**
     * Takes the token in the same byte[] form that joinRoom takes.
     */
    int updateToken(byte[] token);

    public int setRemoteAudioStreamsVolume(String streamId, int volume2);

    /**
     * The token is raw bytes, while the channel id and info are Strings.
     */
    int joinRoom(byte[] token, String channelId, String info);

    int setLocalVideoMirrorMode(int isFrontCamera);

    public int setLogFilePath(String filePath);


    void setVoiceChanger(int effectId);

    void setSoundEffect(int effectId);

    public int registerAudioEncodedFrameObserver(AudioEncodedFrameObserver observer);

    /**
     * Decoded-frame observers are registered per remote uid String, unlike the single capture and
     * encoded-audio observers.
     */
    public int registerVideoDecodeFrameObserver(String uid, VideoDecodeCallback callback);

    public int setLogCallback(LogCallback callback);

    public int registerVideoCaptureFrameObserver(VideoCaptureCallback fakeFrameCallbackVideoCaptureFakeFrameCallback);

    public int registerVideoCaptureTextureObserver(GpuProcessCallback callback);

    public int setMediaExtraInfoCallback(MediaExtraInfoCallback callback);

    public int startInputDeviceTest();

    public int stopInputDeviceTest();

    public int switchFrontCamera(boolean isFront);

    public boolean isFrontCamera();

    public boolean isCameraOpen();

    public int startVideoPreview();

    public int stopVideoPreview();

    public int setMicVolume(int volume);

    public boolean isAudioCaptureEnabled();

    public int setCaptureReplaceImage(Bitmap bitmap);

    public int setCameraFocusPositionInPreview(float x, float y);

    public boolean isCameraFocusSupported();

    public int getVideoCaptureOrientation();

    public int setVideoCaptureOrientation(int orientation);

    int removeSubscribe(String thunderUid, String statusToken);

    /**
     * setVideoEncoderConfig and getVideoEncoderParam both take a ThunderIntPair; the getter
     * returns a ThunderVideoEncodeParam2 for that pair.
     */
    public int setVideoEncoderConfig(ThunderIntPair pair);

    public int setVideoWatermark(AthThunderBoltImage image);

    public ViewFactoryRegistry getPlayerFactoryManager();

    /**
     * Takes a user id String, whereas captureLocalScreenShot takes no argument.
     */
    public Bitmap captureRemoteScreenShot(String userId);

    public ThunderVideoEncodeParam2 getVideoEncoderParam(ThunderIntPair pair);

    public int setParameters(String platform);

    /**
     * Reverb and limiter parameters use nested types of AudioEffectParams, and each has its own
     * enable switch below, just as setEqGains pairs with setEnableEqualizer.
     */
    public int setReverbExParameter(AudioEffectParams.ReverbExParams params);

    public int setEqGains(int[] ints);

    public int setEnableEqualizer(boolean enable);

    public int setEnableReverb(boolean enable);

    public int setLimiterParam(AudioEffectParams.LimiterParams params);

    public int setEnableLimiter(boolean enable);

    public int enableMicDenoise(boolean enable);

    public boolean isMicDenoiseEnabled();

    int setRemoteCanvasScaleMode(String userId, int i);

    int setMediaMode(int mode);

    public int setRemotePlayType(int type);

    public int setRoomMode(int mode);


    public int setArea(int area);

    /**
     * Returns void, unlike most setters in this interface, so there is no result code to check.
     */
    public void enableCapturePcmDataCallBack(boolean data2, int samplesPerSec, int numOfChannels);

}
