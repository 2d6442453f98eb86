/*
 * Adapts the IAthThunderEngineApi interface onto the ThunderEngine SDK. createEngine builds the
 * SDK engine from the caller's arguments and stores it, and nearly every later method first checks
 * that stored engine. When it exists, the call goes through. When it does not, the method returns
 * a fixed failure value (-1, -1F, false or null) or does nothing. Callback interfaces are wrapped
 * in a new forwarder object before the SDK sees them, while a null callback is passed through
 * unchanged. Parameter objects such as watermark, limiter and reverb settings are copied field by
 * field into their SDK types.
 */
package tv.athena.live.thunderimpl;

import android.content.Context;
import android.graphics.Bitmap;

import com.thunder.livesdk.ThunderBoltImage;
import com.thunder.livesdk.ThunderEngine;
import com.thunder.livesdk.ThunderEngineConfig;
import com.thunder.livesdk.ThunderEventHandler;
import com.thunder.livesdk.ThunderRtcConstant;
import com.thunder.livesdk.ThunderVideoEncodeParam;
import com.thunder.livesdk.ThunderVideoEncoderConfiguration;

import tv.athena.live.thunderapi.AudioEffectParams;
import tv.athena.live.thunderapi.IAthThunderEngineApi;
import tv.athena.live.thunderapi.ThunderEventHandler2;
import tv.athena.live.thunderapi.ThunderPlayerSettings;
import tv.athena.live.thunderapi.callback.AudioEncodedFrameObserver;
import tv.athena.live.thunderapi.callback.GpuProcessCallback;
import tv.athena.live.thunderapi.callback.LogCallback;
import tv.athena.live.thunderapi.callback.MediaExtraInfoCallback;
import tv.athena.live.thunderapi.callback.VideoCaptureCallback;
import tv.athena.live.thunderapi.callback.VideoDecodeCallback;
import tv.athena.live.thunderapi.entity.MultiVideoViewLayout;
import tv.athena.live.thunderapi.entity.AthThunderBoltImage;
import tv.athena.live.thunderapi.entity.ThunderIntPair;
import tv.athena.live.thunderapi.entity.ThunderVideoCanvas;
import tv.athena.live.thunderapi.entity.ThunderVideoEncodeParam2;
import tv.athena.live.thunderapi.factory.ViewFactoryRegistry;
import tv.athena.live.thunderapi.factory.ViewType;
import tv.athena.live.thunderimpl.callbackimpl.AudioEncodedFrameForwarder;
import tv.athena.live.thunderimpl.callbackimpl.GpuProcessForwarder;
import tv.athena.live.thunderimpl.callbackimpl.MediaExtraInfoForwarder;
import tv.athena.live.thunderimpl.callbackimpl.ThunderLogForwarder;
import tv.athena.live.thunderimpl.callbackimpl.VideoCaptureForwarder;
import tv.athena.live.thunderimpl.callbackimpl.VideoDecodeForwarder;
import tv.athena.live.thunderimpl.converter.ParamConverter;
import tv.athena.live.thunderimpl.factory.MultiPlayerFactory;
import tv.athena.live.thunderimpl.factory.PreviewPlayerFactory;
import tv.athena.live.thunderimpl.factory.WatchPlayerFactory;

public class AthThunderEngineImpl implements IAthThunderEngineApi {

    /**
     * Static, so a single registry is shared by every instance of this class, and
     * getPlayerFactoryManager hands out this same object each time.
     */
    private static final ViewFactoryRegistry PLAYER_FACTORY_MANAGER = new ViewFactoryRegistry();

    static {
        // Runs once when the class loads, so factories for the multi, watch and preview view types
        // are registered before any engine is created and without needing one.
        PLAYER_FACTORY_MANAGER.registerFactory(ViewType.MULTI, new MultiPlayerFactory());
        PLAYER_FACTORY_MANAGER.registerFactory(ViewType.WATCH, new WatchPlayerFactory());
        PLAYER_FACTORY_MANAGER.registerFactory(ViewType.PREVIEW, new PreviewPlayerFactory());
    }

    /**
     * Stays null until createEngine runs. Each instance method that reaches the SDK through this
     * field checks it first and returns its failure value when it is null.
     */
    private ThunderEngine mThunderEngine;
    /**
     * Assigned only when createEngine receives a non-null callback. If createEngine is called
     * again with null, the handler from the earlier call is kept and passed into the new config.
     */
    private ThunderEventHandler mThunderEventHandler;

    /**
     * Does no setup. createEngine must be called before the instance methods can do anything
     * besides returning their failure values.
     */
    public AthThunderEngineImpl() {

    }

    /**
     * Fills a fresh ThunderEngineConfig from the arguments and stores the SDK engine. It returns
     * this so the call can be chained. Calling it again replaces the stored engine reference with
     * the newly created one.
     */
    @Override
    public IAthThunderEngineApi createEngine(Context context, String appId, long appScene, int areaType, ThunderEventHandler2 callback) {
        if (callback != null) {
            // The caller's ThunderEventHandler2 is wrapped so the SDK receives a
            // ThunderEventHandler. SDK events therefore reach the caller through this forwarder.
            mThunderEventHandler = new ThunderEventForwarder(callback);
        }
        ThunderEngineConfig config = new ThunderEngineConfig();
        config.context = context;
        config.appId = appId;
        config.sceneId = appScene;
        config.areaType = areaType;
        // Set to 0 on every call, whatever the caller passes; none of the arguments affect this
        // field.
        config.serverDomain = 0;
        // May be null when no callback was ever supplied, in which case the SDK engine is created
        // without an event handler.
        config.handler = mThunderEventHandler;
        mThunderEngine = ThunderEngine.createEngine(config);
        return this;
    }

    @Override
    public ViewFactoryRegistry getPlayerFactoryManager() {
        return PLAYER_FACTORY_MANAGER;
    }

    /**
     * Static SDK call, so it works before createEngine and does not depend on mThunderEngine.
     */
    @Override
    public String getVersion() {
        return ThunderEngine.getVersion();
    }


    /**
     * Also static, so the log path can be set before the engine exists; the SDK's result code is
     * returned unchanged.
     */
    @Override
    public int setLogFilePath(String logPath) {
        return ThunderEngine.setLogFilePath(logPath);
    }

    /**
     * Static like setLogFilePath. A null callback is forwarded as null. Any other callback is
     * wrapped in a new ThunderLogForwarder on every call, so registering the same callback twice
     * produces two distinct wrappers.
     */
    @Override
    public int setLogCallback(LogCallback logCallback) {
        if (logCallback == null) {
            return ThunderEngine.setLogCallback(null);
        }
        return ThunderEngine.setLogCallback(new ThunderLogForwarder(logCallback));
    }

    /**
     * Sets the pattern the int methods below follow. With an engine, the SDK's result code is
     * returned as is. Without one, -1 is returned and nothing reaches the SDK.
     */
    @Override
    public int setParameters(String parameters) {
        if (mThunderEngine != null) {
            return mThunderEngine.setParameters(parameters);
        }
        return -1;
    }

    @Override
    public int setMediaMode(int audioMode) {
        if (mThunderEngine != null) {
            return mThunderEngine.setMediaMode(audioMode);
        }
        return -1;
    }

    @Override
    public int setRoomMode(int roomMode) {
        if (mThunderEngine != null) {
            return mThunderEngine.setRoomMode(roomMode);
        }
        return -1;
    }

    @Override
    public int setArea(int area) {
        if (mThunderEngine != null) {
            return mThunderEngine.setArea(area);
        }
        return -1;
    }

    @Override
    public int setUse64bitUid(boolean use64bit) {
        if (mThunderEngine != null) {
            return mThunderEngine.setUse64bitUid(use64bit);
        }
        return -1;
    }

    /**
     * The token bytes, room name and user ID are handed to the SDK untouched; no validation
     * happens at this layer.
     */
    @Override
    public int joinRoom(byte[] token, String roomName, String userID) {
        if (mThunderEngine != null) {
            return mThunderEngine.joinRoom(token, roomName, userID);
        }
        return -1;
    }

    @Override
    public int leaveRoom() {
        if (mThunderEngine != null) {
            return mThunderEngine.leaveRoom();
        }
        return -1;
    }

    /**
     * Like joinRoom, this passes the new token bytes straight through and returns -1 when no
     * engine exists.
     */
    @Override
    public int updateToken(byte[] newToken) {
        if (mThunderEngine != null) {
            return mThunderEngine.updateToken(newToken);
        }
        return -1;
    }

    /**
     * The four int arguments are passed in the same order to the SDK; this method does not check
     * their ranges.
     */
    @Override
    public int enableCaptureVolumeIndication(int interval, int smooth, int reportVad, int report) {
        if (mThunderEngine != null) {
            return mThunderEngine.enableCaptureVolumeIndication(interval, smooth, reportVad, report);
        }
        return -1;
    }

    @Override
    public int setAudioVolumeIndication(int interval, int smooth, int reportVad, int report) {
        if (mThunderEngine != null) {
            return mThunderEngine.setAudioVolumeIndication(interval, smooth, reportVad, report);
        }
        return -1;
    }

    @Override
    public int enableMicDenoise(boolean enable) {
        if (mThunderEngine != null) {
            return mThunderEngine.enableMicDenoise(enable);
        }
        return -1;
    }

    /**
     * Returns false when no engine exists, so a caller cannot tell "not created" apart from
     * "denoise disabled" by this result alone.
     */
    @Override
    public boolean isMicDenoiseEnabled() {
        if (mThunderEngine != null) {
            return mThunderEngine.isMicDenoiseEnabled();
        }
        return false;
    }

    @Override
    public int stopLocalAudioStream(boolean isStop) {
        if (mThunderEngine != null) {
            return mThunderEngine.stopLocalAudioStream(isStop);
        }
        return -1;
    }

    @Override
    public int stopAllRemoteAudioStreams(boolean isStop) {
        if (mThunderEngine != null) {
            return mThunderEngine.stopAllRemoteAudioStreams(isStop);
        }

        return -1;
    }

    @Override
    public int stopRemoteAudioStream(String uid, boolean isStop) {
        if (mThunderEngine != null) {
            return mThunderEngine.stopRemoteAudioStream(uid, isStop);
        }
        return -1;
    }

    @Override
    public int setLoudSpeakerVolume(int uiVolume) {
        if (mThunderEngine != null) {
            return mThunderEngine.setLoudSpeakerVolume(uiVolume);
        }
        return -1;
    }

    @Override
    public int setMicVolume(int uiVolume) {
        if (mThunderEngine != null) {
            return mThunderEngine.setMicVolume(uiVolume);
        }
        return -1;
    }

    @Override
    public int setRemoteAudioStreamsVolume(String uid, int uiVolume) {
        if (mThunderEngine != null) {
            return mThunderEngine.setRemoteAudioStreamsVolume(uid, uiVolume);
        }
        return -1;
    }

    /**
     * Returns nothing, so when no engine exists the request is dropped silently with no failure
     * value.
     */
    @Override
    public void enableCapturePcmDataCallBack(boolean enable, int sampleRate, int channel) {
        if (mThunderEngine != null) {
            mThunderEngine.enableCapturePcmDataCallBack(enable, sampleRate, channel);
        }
    }

    /**
     * The resolution pair is converted by ParamConverter into the SDK's encoder configuration
     * before being passed on.
     */
    @Override
    public int setVideoEncoderConfig(ThunderIntPair resolution) {
        if (mThunderEngine != null) {

            return mThunderEngine.setVideoEncoderConfig(ParamConverter.Companion.toEncoderConfiguration(resolution));
        }
        return -1;
    }

    /**
     * Builds an SDK configuration from the pair's first and second values, asks the SDK for the
     * matching encode parameters, and copies width, height, codecType, encodedType, frameRate and
     * codeRate into a new ThunderVideoEncodeParam2. Returns null without an engine.
     */
    @Override
    public ThunderVideoEncodeParam2 getVideoEncoderParam(ThunderIntPair resolution) {
        if (mThunderEngine != null) {
            // resolution must be non-null here, since its fields are read directly and a null pair
            // would throw NullPointerException.
            ThunderVideoEncoderConfiguration configuration =
                    new ThunderVideoEncoderConfiguration(resolution.first, resolution.second);
            ThunderVideoEncodeParam param = mThunderEngine.getVideoEncoderParam(configuration);
            ThunderVideoEncodeParam2 encodeParam2 = new ThunderVideoEncodeParam2();
            encodeParam2.width = param.width;
            encodeParam2.height = param.height;
            encodeParam2.codecType = param.codecType;
            encodeParam2.encodedType = param.encodedType;
            encodeParam2.frameRate = param.frameRate;
            encodeParam2.codeRate = param.codeRate;
            return encodeParam2;
        }
        return null;
    }

    /**
     * The caller's canvas is converted by ParamConverter into the SDK canvas type;
     * setRemoteVideoCanvas below uses the same conversion.
     */
    @Override
    public int setLocalVideoCanvas(ThunderVideoCanvas canvas) {
        if (mThunderEngine != null) {
            return mThunderEngine.setLocalVideoCanvas(ParamConverter.Companion.toVideoCanvas(canvas));
        }
        return -1;
    }

    @Override
    public int setRemotePlayType(int playMode) {
        if (mThunderEngine != null) {
            return mThunderEngine.setRemotePlayType(playMode);
        }
        return -1;
    }

    @Override
    public int setRemoteVideoCanvas(ThunderVideoCanvas canvas) {
        if (mThunderEngine != null) {
            return mThunderEngine.setRemoteVideoCanvas(ParamConverter.Companion.toVideoCanvas(canvas));
        }
        return -1;
    }


    @Override
    public int setRemoteCanvasScaleMode(String uid, int scaleMode) {
        if (mThunderEngine != null) {
            return mThunderEngine.setRemoteCanvasScaleMode(uid, scaleMode);
        }
        return -1;
    }

    @Override
    public int startVideoPreview() {
        if (mThunderEngine != null) {
            return mThunderEngine.startVideoPreview();
        }
        return -1;
    }

    @Override
    public int stopVideoPreview() {
        if (mThunderEngine != null) {
            return mThunderEngine.stopVideoPreview();
        }
        return -1;
    }

    @Override
    public boolean isCameraOpen() {
        if (mThunderEngine != null) {
            return mThunderEngine.isCameraOpen();
        }
        return false;
    }

    /**
     * -1 is returned when no engine exists, the same value used for failure by the setter methods.
     */
    @Override
    public int getVideoCaptureOrientation() {
        if (mThunderEngine != null) {
            return mThunderEngine.getVideoCaptureOrientation();
        }
        return -1;
    }

    @Override
    public int enableLocalVideoCapture(boolean enable) {
        if (mThunderEngine != null) {
            return mThunderEngine.enableLocalVideoCapture(enable);
        }
        return -1;
    }

    /**
     * Returns null without an engine, so callers must handle a null Bitmap.
     */
    @Override
    public Bitmap captureLocalScreenShot() {
        if (mThunderEngine != null) {
            return mThunderEngine.captureLocalScreenShot();
        }
        return null;
    }

    @Override
    public boolean isFrontCamera() {
        if (mThunderEngine != null) {
            return mThunderEngine.isFrontCamera();
        }
        return false;
    }


    /**
     * The Bitmap is passed to the SDK as is, with no copy or null check at this layer.
     */
    @Override
    public int setCaptureReplaceImage(Bitmap bmp) {
        if (mThunderEngine != null) {
            return mThunderEngine.setCaptureReplaceImage(bmp);
        }
        return -1;
    }

    @Override
    public int stopLocalVideoStream(boolean stop) {
        if (mThunderEngine != null) {
            return mThunderEngine.stopLocalVideoStream(stop);
        }
        return -1;
    }

    @Override
    public int stopRemoteVideoStream(String uid, boolean stop) {
        if (mThunderEngine != null) {
            return mThunderEngine.stopRemoteVideoStream(uid, stop);
        }
        return -1;
    }

    @Override
    public int stopAllRemoteVideoStreams(boolean stop) {
        if (mThunderEngine != null) {
            return mThunderEngine.stopAllRemoteVideoStreams(stop);
        }
        return -1;
    }

    /**
     * A non-null callback is wrapped in a new GpuProcessForwarder on each call, and null is passed
     * through as null. With no engine, neither branch runs and -1 is returned.
     */
    @Override
    public int registerVideoCaptureTextureObserver(GpuProcessCallback callback) {
        if (mThunderEngine != null) {
            if (callback != null) {
                return mThunderEngine.registerVideoCaptureTextureObserver(new GpuProcessForwarder(callback));
            } else {
                return mThunderEngine.registerVideoCaptureTextureObserver(null);
            }
        }
        return -1;
    }

    /**
     * Same pattern as the texture observer: null goes through unchanged, and anything else is
     * wrapped in a new VideoCaptureForwarder.
     */
    @Override
    public int registerVideoCaptureFrameObserver(VideoCaptureCallback callback) {
        if (mThunderEngine != null) {
            if (callback != null) {
                return mThunderEngine.registerVideoCaptureFrameObserver(new VideoCaptureForwarder(callback));
            } else {
                return mThunderEngine.registerVideoCaptureFrameObserver(null);
            }
        }
        return -1;
    }

    /**
     * The uid and channelId strings go to the SDK unchanged; removeSubscribe below takes the same
     * pair.
     */
    @Override
    public int addSubscribe(String uid, String channelId) {
        if (mThunderEngine != null) {
            return mThunderEngine.addSubscribe(uid, channelId);
        }
        return -1;
    }

    @Override
    public int removeSubscribe(String uid, String channelId) {
        if (mThunderEngine != null) {
            return mThunderEngine.removeSubscribe(uid, channelId);
        }
        return -1;
    }

    @Override
    public int switchFrontCamera(boolean isFront) {
        if (mThunderEngine != null) {
            return mThunderEngine.switchFrontCamera(isFront);
        }
        return -1;
    }

    @Override
    public boolean isCameraZoomSupported() {
        if (mThunderEngine != null) {
            return mThunderEngine.isCameraZoomSupported();
        }
        return false;
    }

    /**
     * Float methods use -1F as the no-engine value, mirroring the -1 used by int methods.
     */
    @Override
    public float getCameraMaxZoomFactor() {
        if (mThunderEngine != null) {
            return mThunderEngine.getCameraMaxZoomFactor();
        }
        return -1F;
    }

    /**
     * Returns the SDK's float result directly, or -1F when no engine exists.
     */
    @Override
    public float setCameraZoomFactor(float zoomRatio) {
        if (mThunderEngine != null) {
            return mThunderEngine.setCameraZoomFactor(zoomRatio);
        }
        return -1F;
    }


    @Override
    public int setCameraTorchOn(boolean isOn) {
        if (mThunderEngine != null) {
            return mThunderEngine.setCameraTorchOn(isOn);
        }
        return -1;
    }


    @Override
    public boolean isCameraFocusSupported() {
        if (mThunderEngine != null) {
            return mThunderEngine.isCameraFocusSupported();
        }
        return false;
    }

    @Override
    public int setCameraFocusPositionInPreview(float x, float y) {
        if (mThunderEngine != null) {
            return mThunderEngine.setCameraFocusPositionInPreview(x, y);
        }
        return -1;
    }


    /**
     * A null image is forwarded as null. Otherwise url, x, y, height and width are copied into a
     * new ThunderBoltImage, and only those five fields reach the SDK.
     */
    @Override
    public int setVideoWatermark(AthThunderBoltImage image) {
        if (mThunderEngine != null) {
            if (image == null) {
                return mThunderEngine.setVideoWatermark(null);
            }
            ThunderBoltImage boltImage = new ThunderBoltImage();
            boltImage.url = image.getUrl();
            boltImage.x = image.getX();
            boltImage.y = image.getY();
            boltImage.height = image.getHeight();
            boltImage.width = image.getWidth();

            return mThunderEngine.setVideoWatermark(boltImage);
        }
        return -1;
    }

    @Override
    public int setVideoCaptureOrientation(int orientation) {
        if (mThunderEngine != null) {
            return mThunderEngine.setVideoCaptureOrientation(orientation);
        }
        return -1;
    }


    @Override
    public int setLocalVideoMirrorMode(int mirrorMode) {
        if (mThunderEngine != null) {
            return mThunderEngine.setLocalVideoMirrorMode(mirrorMode);
        }
        return -1;
    }

    /**
     * ParamConverter turns the layout into the SDK's multi-view parameter type before the call.
     */
    @Override
    public int setMultiVideoViewLayout(MultiVideoViewLayout multiVideoViewLayout) {
        if (mThunderEngine != null) {
            return mThunderEngine.setMultiVideoViewLayout(ParamConverter.Companion.toMultiVideoViewParam(multiVideoViewLayout));
        }
        return -1;
    }

    /**
     * The observer is registered per uid. A non-null callback gets a new VideoDecodeForwarder, and
     * null is passed through for that uid.
     */
    @Override
    public int registerVideoDecodeFrameObserver(String uid, VideoDecodeCallback callback) {
        if (mThunderEngine != null) {
            if (callback != null) {
                return mThunderEngine.registerVideoDecodeFrameObserver(uid, new VideoDecodeForwarder(callback));
            } else {
                return mThunderEngine.registerVideoDecodeFrameObserver(uid, null);
            }
        }
        return -1;
    }

    /**
     * Returns null without an engine, like captureLocalScreenShot.
     */
    @Override
    public Bitmap captureRemoteScreenShot(String uid) {
        if (mThunderEngine != null) {
            return mThunderEngine.captureRemoteScreenShot(uid);
        }
        return null;
    }

    /**
     * Same wrap-or-pass-null pattern as the observer registrations, using MediaExtraInfoForwarder.
     */
    @Override
    public int setMediaExtraInfoCallback(MediaExtraInfoCallback callback) {
        if (mThunderEngine != null) {
            if (callback != null) {
                return mThunderEngine.setMediaExtraInfoCallback(new MediaExtraInfoForwarder(callback));
            } else {
                return mThunderEngine.setMediaExtraInfoCallback(null);
            }
        }
        return -1;
    }

    /**
     * No return value, so a call made before createEngine has no effect and reports nothing.
     */
    @Override
    public void setVoiceChanger(int voiceChanger) {
        if (mThunderEngine != null) {
            mThunderEngine.setVoiceChanger(voiceChanger);
        }
    }

    /**
     * Behaves like setVoiceChanger: a silent no-op when no engine exists.
     */
    @Override
    public void setSoundEffect(int soundEffect) {
        if (mThunderEngine != null) {
            mThunderEngine.setSoundEffect(soundEffect);
        }
    }

    /**
     * false is also the no-engine result, so it cannot by itself show whether capture was turned
     * off.
     */
    @Override
    public boolean isAudioCaptureEnabled() {
        if (mThunderEngine != null) {
            return mThunderEngine.isAudioCaptureEnabled();
        }
        return false;
    }

    @Override
    public int startInputDeviceTest() {
        if (mThunderEngine != null) {
            return mThunderEngine.startInputDeviceTest();
        }
        return -1;
    }

    @Override
    public int stopInputDeviceTest() {
        if (mThunderEngine != null) {
            return mThunderEngine.stopInputDeviceTest();
        }
        return -1;
    }

    /**
     * Any SDK result is discarded. Whenever an engine exists this returns 0, and -1 means only
     * that no engine was created.
     */
    @Override
    public int setAudioConfig(int scenario, int audioFps, int mixingEnabled) {
        if (mThunderEngine != null) {
            mThunderEngine.setAudioConfig(scenario, audioFps, mixingEnabled);
            return 0;
        }
        return -1;
    }

    /**
     * Same as setAudioConfig: 0 whenever an engine exists, -1 only when it does not.
     */
    @Override
    public int enableLocalAudioCapture(boolean enable) {
        if (mThunderEngine != null) {
            mThunderEngine.enableLocalAudioCapture(enable);
            return 0;
        }
        return -1;
    }

    /**
     * Same return rule as enableLocalAudioCapture: 0 with an engine, -1 without.
     */
    @Override
    public int enableLocalAudioEncoder(boolean enable) {
        if (mThunderEngine != null) {
            mThunderEngine.enableLocalAudioEncoder(enable);
            return 0;
        }
        return -1;
    }

    /**
     * Wraps a non-null observer in a new AudioEncodedFrameForwarder or passes null. Either way it
     * returns 0 once an engine exists, so the result does not reflect the registration outcome.
     */
    @Override
    public int registerAudioEncodedFrameObserver(AudioEncodedFrameObserver observer) {
        if (mThunderEngine != null) {
            if (observer != null) {
                mThunderEngine.registerAudioEncodedFrameObserver(new AudioEncodedFrameForwarder(observer));
            } else {
                mThunderEngine.registerAudioEncodedFrameObserver(null);
            }
            return 0;
        }
        return -1;
    }

    /**
     * Unlike the other methods there is no engine check. A new AudioFilePlayerImpl is built on
     * each call from the current mThunderEngine value, which is still null if createEngine has not
     * run.
     */
    @Override
    public ThunderPlayerSettings createAthAudioFilePlayer() {
        AudioFilePlayerImpl audioFilePlayer = new AudioFilePlayerImpl(mThunderEngine);
        return audioFilePlayer;
    }

    @Override
    public int setEnableEqualizer(boolean enable) {
        if (mThunderEngine != null) {
            return mThunderEngine.setEnableEqualizer(enable);
        }
        return -1;
    }

    /**
     * The gains array is handed over unchanged; its length and values are not checked here.
     */
    @Override
    public int setEqGains(int[] gains) {
        if (mThunderEngine != null) {
            return mThunderEngine.setEqGains(gains);
        }
        return -1;
    }

    @Override
    public int setEnableLimiter(boolean enable) {
        if (mThunderEngine != null) {
            return mThunderEngine.setEnableLimiter(enable);
        }
        return -1;
    }

    /**
     * Copies each limiter field into the SDK's LimterParam, for example attack into fAttack and
     * threshold into fThreshold. limiterParams must be non-null because its fields are read
     * directly.
     */
    @Override
    public int setLimiterParam(AudioEffectParams.LimiterParams limiterParams) {
        if (mThunderEngine != null) {
            ThunderRtcConstant.LimterParam param = new ThunderRtcConstant.LimterParam();
            param.fAttack = limiterParams.attack;
            param.fCeiling = limiterParams.ceiling;
            param.fLookahead = limiterParams.lookahead;
            param.fLookaheadRatio = limiterParams.lookaheadRatio;
            param.fPreGain = limiterParams.preGain;
            param.fRelease = limiterParams.release;
            param.fRMS = limiterParams.rms;
            param.fStLink = limiterParams.stLink;
            param.fThreshold = limiterParams.threshold;
            return mThunderEngine.setLimiterParam(param);
        }
        return -1;
    }

    @Override
    public int setEnableReverb(boolean enable) {
        if (mThunderEngine != null) {
            return mThunderEngine.setEnableReverb(enable);
        }
        return -1;
    }

    /**
     * Copies the nine reverb fields into ThunderRtcConstant.ReverbExParameter, for example dryGain
     * into mDryGain. reverbExParams must be non-null, as with the limiter parameters.
     */
    @Override
    public int setReverbExParameter(AudioEffectParams.ReverbExParams reverbExParams) {
        if (mThunderEngine != null) {
            ThunderRtcConstant.ReverbExParameter param = new ThunderRtcConstant.ReverbExParameter();
            param.mDryGain = reverbExParams.dryGain;
            param.mHfDamping = reverbExParams.hfDamping;
            param.mPreDelay = reverbExParams.preDelay;
            param.mReverberance = reverbExParams.reverberance;
            param.mRoomSize = reverbExParams.roomSize;
            param.mStereoWidth = reverbExParams.stereoWidth;
            param.mToneHigh = reverbExParams.toneHigh;
            param.mToneLow = reverbExParams.toneLow;
            param.mWetGain = reverbExParams.wetGain;
            return mThunderEngine.setReverbExParameter(param);
        }
        return -1;
    }
}
