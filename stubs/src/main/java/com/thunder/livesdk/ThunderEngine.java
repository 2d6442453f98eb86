package com.thunder.livesdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.thunder.livesdk.audio.IAudioEncodedFrameObserver;
import com.thunder.livesdk.video.IVideoCaptureObserver;
import com.thunder.livesdk.video.IVideoDecodeObserver;
import com.yy.mediaframework.gpuimage.custom.IGPUProcess;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/*
 * Stand-in for the Thunder A/V engine SDK (com.thunder.livesdk), which no registry serves. An engine,
 * its renderer and devices are not rebuilt: this keeps the engine's state (room joined, local and
 * remote streams on or off, volumes, camera, effects) and answers through the event handler on the
 * main thread as the engine does: joining calls back join success with the room and uid asked
 * for, leaving calls back leave, starting to send in a room calls back the first frame sent, and a token that is not the JSON object the live SDK builds
 * fails the join with an error. No media is captured, sent or rendered.
 */
public class ThunderEngine {
    /** Error codes of the stand-in (0 is success). */
    public static final int ERR_NOT_IN_ROOM = -2;
    public static final int ERR_ALREADY_IN_ROOM = -3;
    public static final int ERR_BAD_TOKEN = -4;
    /** onError code for a join refused because of its token. */
    public static final int ERROR_TOKEN_INVALID = 10001;

    private static String logFilePath;
    private static IThunderLogCallback logCallback;

    private final ThunderEngineConfig config;
    private final Handler main = new Handler(Looper.getMainLooper());

    private String room;
    private String uid;
    private byte[] token;
    private final Map<String, Object> parameters = new HashMap<>();
    private int mediaMode = -1;
    private int roomMode = -1;
    private int area;
    private boolean use64bitUid;
    private int remotePlayType;

    private boolean localAudioStopped = true;
    private boolean localVideoStopped = true;
    private boolean allRemoteAudioStopped;
    private boolean allRemoteVideoStopped;
    private final Set<String> remoteAudioStopped = new HashSet<>();
    private final Set<String> remoteVideoStopped = new HashSet<>();
    private final Map<String, Integer> remoteVolumes = new HashMap<>();
    private final Map<String, String> subscriptions = new HashMap<>();
    private final Map<String, Integer> remoteScaleModes = new HashMap<>();
    private int loudSpeakerVolume = 100;
    private int micVolume = 100;
    private boolean audioCaptureEnabled;
    private boolean audioEncoderEnabled = true;
    private boolean micDenoise = true;
    private boolean inputDeviceTest;
    private int[] audioConfig = new int[3];
    private int voiceChanger;
    private int soundEffect;
    private boolean equalizer;
    private boolean reverb;
    private boolean limiter;
    private int[] eqGains;
    private ThunderRtcConstant.LimterParam limiterParam;
    private ThunderRtcConstant.ReverbExParameter reverbParam;

    private boolean videoCapture;
    private boolean previewing;
    private boolean frontCamera = true;
    private float zoom = 1f;
    private boolean torch;
    private int captureOrientation;
    private int mirrorMode;
    private Bitmap replaceImage;
    private ThunderBoltImage watermark;
    private ThunderVideoEncoderConfiguration encoderConfig;
    private ThunderVideoCanvas localCanvas;
    private final Map<String, ThunderVideoCanvas> remoteCanvases = new HashMap<>();
    private ThunderMultiVideoViewParam multiViewLayout;

    private IThunderMediaExtraInfoCallback mediaExtraInfoCallback;
    private IAudioEncodedFrameObserver audioEncodedFrameObserver;
    private IVideoCaptureObserver videoCaptureObserver;
    private IGPUProcess gpuProcess;
    private final Map<String, IVideoDecodeObserver> decodeObservers = new HashMap<>();
    private int[] volumeIndication;
    private int[] captureVolumeIndication;
    private boolean pcmCallback;

    private ThunderEngine(ThunderEngineConfig config) {
        this.config = config;
    }

    public static ThunderEngine createEngine(ThunderEngineConfig config) {
        return config == null || config.context == null ? null : new ThunderEngine(config);
    }

    /**
     * Always returns this fixed marker string, not the version number that the real SDK reports.
     */
    public static String getVersion() {
        return "2.9.0-stand-in";
    }

    /**
     * Only stores the path. This stub never writes a log file, whereas the real engine writes its
     * logs there. Messages reach only the log callback, always at level 2.
     */
    public static int setLogFilePath(String path) {
        logFilePath = path;
        return 0;
    }

    public static int setLogCallback(IThunderLogCallback callback) {
        logCallback = callback;
        return 0;
    }

    private void log(String msg) {
        IThunderLogCallback cb = logCallback;
        if (cb != null) {
            cb.onThunderLogWithLevel(2, "ThunderEngine", msg);
        }
    }

    private void post(Runnable r) {
        if (config.handler != null) {
            main.post(r);
        }
    }

    // ---- room ----

    public int joinRoom(byte[] token, String roomName, String userId) {
        if (room != null) {
            return ERR_ALREADY_IN_ROOM;
        }
        if (!isLiveToken(token)) {
            log("joinRoom: bad token for room " + roomName);
            post(() -> config.handler.onError(ERROR_TOKEN_INVALID));
            return ERR_BAD_TOKEN;
        }
        room = roomName;
        uid = userId;
        this.token = token;
        log("joinRoom: " + roomName + " as " + userId);
        final String r = roomName;
        final String u = userId;
        post(() -> config.handler.onJoinRoomSuccess(r, u, 0));
        return 0;
    }

    /** The live SDK's token is a JSON object with a "base" object; anything else is refused. */
    private static boolean isLiveToken(byte[] token) {
        if (token == null || token.length == 0) {
            return false;
        }
        try {
            return new JSONObject(new String(token, "UTF-8")).optJSONObject("base") != null;
        } catch (Exception e) {
            return false;
        }
    }

    public int leaveRoom() {
        if (room == null) {
            return ERR_NOT_IN_ROOM;
        }
        log("leaveRoom: " + room);
        room = null;
        uid = null;
        token = null;
        subscriptions.clear();
        localAudioStopped = true;
        localVideoStopped = true;
        final ThunderEventHandler.RoomStats stats = new ThunderEventHandler.RoomStats();
        post(() -> config.handler.onLeaveRoom(stats));
        return 0;
    }

    public int updateToken(byte[] token) {
        if (!isLiveToken(token)) {
            return ERR_BAD_TOKEN;
        }
        this.token = token;
        return 0;
    }

    public int setParameters(String parameters) {
        try {
            JSONObject json = new JSONObject(parameters);
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                this.parameters.put(key, json.get(key));
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public int setMediaMode(int mode) {
        mediaMode = mode;
        return 0;
    }

    public int setRoomMode(int mode) {
        roomMode = mode;
        return 0;
    }

    public int setArea(int area) {
        this.area = area;
        return 0;
    }

    public int setUse64bitUid(boolean use) {
        use64bitUid = use;
        return 0;
    }

    public int setRemotePlayType(int type) {
        remotePlayType = type;
        return 0;
    }

    public int addSubscribe(String roomId, String uid) {
        if (room == null) {
            return ERR_NOT_IN_ROOM;
        }
        subscriptions.put(uid, roomId);
        return 0;
    }

    public int removeSubscribe(String roomId, String uid) {
        return subscriptions.remove(uid) != null ? 0 : -1;
    }

    // ---- audio ----

    /** Starting to send in a room reports the first audio frame sent. */
    public int stopLocalAudioStream(boolean stop) {
        if (!stop && localAudioStopped && room != null) {
            post(() -> config.handler.onFirstLocalAudioFrameSent(0));
        }
        localAudioStopped = stop;
        return 0;
    }

    public int stopAllRemoteAudioStreams(boolean stop) {
        allRemoteAudioStopped = stop;
        remoteAudioStopped.clear();
        return 0;
    }

    public int stopRemoteAudioStream(String uid, boolean stop) {
        if (stop) {
            remoteAudioStopped.add(uid);
        } else {
            remoteAudioStopped.remove(uid);
        }
        return 0;
    }

    public int setLoudSpeakerVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -1;
        }
        loudSpeakerVolume = volume;
        return 0;
    }

    public int setMicVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -1;
        }
        micVolume = volume;
        return 0;
    }

    public int setRemoteAudioStreamsVolume(String uid, int volume) {
        if (volume < 0 || volume > 400) {
            return -1;
        }
        remoteVolumes.put(uid, volume);
        return 0;
    }

    public int enableCaptureVolumeIndication(int interval, int moreThanThd, int lessThanThd, int smooth) {
        captureVolumeIndication = new int[]{interval, moreThanThd, lessThanThd, smooth};
        return 0;
    }

    public int setAudioVolumeIndication(int interval, int moreThanThd, int lessThanThd, int smooth) {
        volumeIndication = new int[]{interval, moreThanThd, lessThanThd, smooth};
        return 0;
    }

    public int enableMicDenoise(boolean enable) {
        micDenoise = enable;
        return 0;
    }

    public boolean isMicDenoiseEnabled() {
        return micDenoise;
    }

    /**
     * Only records the flag: sampleRate and channel are ignored, and onAudioCapturePcmData is
     * never called, unlike the real engine, which delivers captured PCM through it when enabled.
     */
    public void enableCapturePcmDataCallBack(boolean enable, int sampleRate, int channel) {
        pcmCallback = enable;
    }

    public void setAudioConfig(int profile, int commutMode, int scenarioMode) {
        audioConfig = new int[]{profile, commutMode, scenarioMode};
    }

    public void enableLocalAudioCapture(boolean enable) {
        audioCaptureEnabled = enable;
        final int status = enable ? 1 : 0;
        post(() -> config.handler.onAudioCaptureStatus(status));
    }

    public void enableLocalAudioEncoder(boolean enable) {
        audioEncoderEnabled = enable;
    }

    public boolean isAudioCaptureEnabled() {
        return audioCaptureEnabled;
    }

    public int startInputDeviceTest() {
        inputDeviceTest = true;
        return 0;
    }

    public int stopInputDeviceTest() {
        inputDeviceTest = false;
        return 0;
    }

    public void setVoiceChanger(int mode) {
        voiceChanger = mode;
    }

    public void setSoundEffect(int mode) {
        soundEffect = mode;
    }

    public int setEnableEqualizer(boolean enable) {
        equalizer = enable;
        return 0;
    }

    public int setEqGains(int[] gains) {
        eqGains = gains == null ? null : gains.clone();
        return 0;
    }

    public int setEnableLimiter(boolean enable) {
        limiter = enable;
        return 0;
    }

    public int setLimiterParam(ThunderRtcConstant.LimterParam param) {
        limiterParam = param;
        return 0;
    }

    public int setEnableReverb(boolean enable) {
        reverb = enable;
        return 0;
    }

    public int setReverbExParameter(ThunderRtcConstant.ReverbExParameter param) {
        reverbParam = param;
        return 0;
    }

    /**
     * The observer is only stored and never receives encoded audio frames, as are the capture,
     * texture, decode and media-extra-info observers registered below.
     */
    public void registerAudioEncodedFrameObserver(IAudioEncodedFrameObserver observer) {
        audioEncodedFrameObserver = observer;
    }

    public ThunderAudioFilePlayer createAudioFilePlayer() {
        return new ThunderAudioFilePlayer();
    }

    public int setAudioSourceType(int type) {
        parameters.put("audioSourceType", type);
        return 0;
    }

    // ---- video ----

    /** Starting to send in a room reports the first video frame sent. */
    public int stopLocalVideoStream(boolean stop) {
        if (!stop && localVideoStopped && room != null) {
            post(() -> config.handler.onFirstLocalVideoFrameSent(0));
        }
        localVideoStopped = stop;
        return 0;
    }

    public int stopAllRemoteVideoStreams(boolean stop) {
        allRemoteVideoStopped = stop;
        remoteVideoStopped.clear();
        return 0;
    }

    public int stopRemoteVideoStream(String uid, boolean stop) {
        if (stop) {
            remoteVideoStopped.add(uid);
        } else {
            remoteVideoStopped.remove(uid);
        }
        return 0;
    }

    public int setVideoEncoderConfig(ThunderVideoEncoderConfiguration configuration) {
        encoderConfig = configuration;
        return 0;
    }

    /** The encoder settings of a play type: 360p at 600 kbps, 540p at 1000, 720p at 1500 and up. */
    public ThunderVideoEncodeParam getVideoEncoderParam(ThunderVideoEncoderConfiguration configuration) {
        ThunderVideoEncodeParam param = new ThunderVideoEncodeParam();
        int level = configuration == null ? 0 : Math.max(0, Math.min(configuration.playType, 2));
        int[][] table = {{368, 640, 600}, {544, 960, 1000}, {720, 1280, 1500}};
        param.width = table[level][0];
        param.height = table[level][1];
        param.codeRate = table[level][2];
        param.frameRate = 24;
        param.encodedType = 1;
        param.codecType = 1;
        return param;
    }

    public int setLocalVideoCanvas(ThunderVideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setRemoteVideoCanvas(ThunderVideoCanvas canvas) {
        if (canvas == null || canvas.uid == null) {
            return -1;
        }
        remoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    public int setRemoteCanvasScaleMode(String uid, int mode) {
        remoteScaleModes.put(uid, mode);
        return 0;
    }

    public int setMultiVideoViewLayout(ThunderMultiVideoViewParam param) {
        multiViewLayout = param;
        return param == null ? -1 : 0;
    }

    public int startVideoPreview() {
        previewing = true;
        return 0;
    }

    public int stopVideoPreview() {
        previewing = false;
        return 0;
    }

    public int enableLocalVideoCapture(boolean enable) {
        videoCapture = enable;
        final int status = enable ? 1 : 0;
        post(() -> config.handler.onVideoCaptureStatus(status));
        return 0;
    }

    public boolean isCameraOpen() {
        return videoCapture;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public int switchFrontCamera(boolean front) {
        frontCamera = front;
        return 0;
    }

    public int getVideoCaptureOrientation() {
        return captureOrientation;
    }

    public int setVideoCaptureOrientation(int orientation) {
        captureOrientation = orientation;
        return 0;
    }

    public int setLocalVideoMirrorMode(int mode) {
        mirrorMode = mode;
        return 0;
    }

    public boolean isCameraZoomSupported() {
        return videoCapture;
    }

    /**
     * The maximum zoom is fixed at 4 while capture is on, rather than read from the device camera.
     * So setCameraZoomFactor(10) gives 4 with capture on and 1 with it off.
     */
    public float getCameraMaxZoomFactor() {
        return videoCapture ? 4f : 1f;
    }

    public float setCameraZoomFactor(float factor) {
        zoom = Math.max(1f, Math.min(factor, getCameraMaxZoomFactor()));
        return zoom;
    }

    public int setCameraTorchOn(boolean on) {
        if (!videoCapture || frontCamera) {
            return -1;
        }
        torch = on;
        return 0;
    }

    public boolean isCameraFocusSupported() {
        return videoCapture;
    }

    /**
     * The point is ignored: the result depends only on whether capture is on, and no camera is
     * refocused.
     */
    public int setCameraFocusPositionInPreview(float x, float y) {
        return videoCapture ? 0 : -1;
    }

    public int setCaptureReplaceImage(Bitmap bitmap) {
        replaceImage = bitmap;
        return 0;
    }

    public int setVideoWatermark(ThunderBoltImage image) {
        watermark = image;
        return 0;
    }

    /** A blank frame of the encoder's size while the camera runs. */
    public Bitmap captureLocalScreenShot() {
        if (!videoCapture) {
            return null;
        }
        ThunderVideoEncodeParam param = getVideoEncoderParam(encoderConfig);
        return Bitmap.createBitmap(param.width, param.height, Bitmap.Config.ARGB_8888);
    }

    /** A blank frame for a remote user with a canvas in the joined room, while their video is on. */
    public Bitmap captureRemoteScreenShot(String uid) {
        if (room == null || !remoteCanvases.containsKey(uid) || allRemoteVideoStopped || remoteVideoStopped.contains(uid)) {
            return null;
        }
        // Always 368 by 640, whatever the remote stream's real size.
        return Bitmap.createBitmap(368, 640, Bitmap.Config.ARGB_8888);
    }

    public int registerVideoCaptureTextureObserver(IGPUProcess process) {
        gpuProcess = process;
        return 0;
    }

    public int registerVideoCaptureFrameObserver(IVideoCaptureObserver observer) {
        videoCaptureObserver = observer;
        return 0;
    }

    public int registerVideoDecodeFrameObserver(String uid, IVideoDecodeObserver observer) {
        if (observer == null) {
            decodeObservers.remove(uid);
        } else {
            decodeObservers.put(uid, observer);
        }
        return 0;
    }

    public int setMediaExtraInfoCallback(IThunderMediaExtraInfoCallback callback) {
        mediaExtraInfoCallback = callback;
        return 0;
    }
}
