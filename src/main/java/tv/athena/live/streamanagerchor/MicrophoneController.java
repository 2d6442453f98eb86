/*
 * Exposes the Thunder engine's microphone and audio capture controls through
 * PublisherMicrophoneApi, and passes the engine's volume and PCM events on to a MicEventHandler.
 * initialize stores the engine and registers a listener with the ThunderManager singleton, so it
 * must run before any method that uses engineApi. Each setter hands its arguments to the engine.
 * The boolean setters report success only when the engine returns 0, while the int-returning
 * methods pass the raw code back. The listener forwards each event to whichever handler
 * setMicEventHandler last stored.
 */
package tv.athena.live.streamanagerchor;

import tv.athena.live.streamanagerchor.bean.AudioMicCaptureDataInfo;
import tv.athena.live.streambase.thunder.ThunderManager;
import tv.athena.live.streambase.thunder.ThunderEventListener;
import tv.athena.live.thunderapi.IAthThunderEngineApi;
import tv.athena.live.thunderapi.callback.AudioEncodedFrameObserver;

public class MicrophoneController implements PublisherMicrophoneApi {
    private static final String TAG = "Microphone";

    private IAthThunderEngineApi engineApi;
    private MicEventHandler eventHandler;
    /**
     * A single capture-info object is reused for every PCM callback, so the handler gets the same
     * instance each time, and the next frame overwrites its fields.
     */
    private AudioMicCaptureDataInfo micCaptureData = new AudioMicCaptureDataInfo();

    public void initialize(IAthThunderEngineApi thunderEngineApi) {
        engineApi = thunderEngineApi;
        ThunderManager.getInstance().addEventListener(thunderCallback);
    }

    @Override
    public void setMicEventHandler(MicEventHandler eventHandler) {
        AnchorLog.info(TAG, "setMicEventHandler");
        this.eventHandler = eventHandler;
    }

    /**
     * initialize registers this listener. onStateChanged passes its three ints on as volume, total
     * volume and vad, in that order.
     */
    private ThunderEventListener thunderCallback = new ThunderEventListener() {

        @Override
        public void onStateChanged(int i, int i1, int i2) {
            super.onStateChanged(i, i1, i2);
            eventHandler.onVolumeIndication(i, i1, i2);
        }

        @Override
        public void onPcmDataReceived(byte[] data, int dataSize, int sampleRate, int channel) {
            super.onPcmDataReceived(data, dataSize, sampleRate, channel);
            // All four fields are set before the handler call, so the handler sees this frame's
            // data, sample rate, channel and size together.
            micCaptureData.setData(data);
            micCaptureData.setSampleRate(sampleRate);
            micCaptureData.setChannel(channel);
            // The size stored is the valid byte count reported by the engine.
            micCaptureData.setDataSize(dataSize);
            eventHandler.onPcmDataCaptured(micCaptureData);
        }
    };

    @Override
    public boolean isAudioCaptureEnabled() {
        return engineApi.isAudioCaptureEnabled();
    }

    @Override
    public boolean setLoudSpeakerVolume(int volume) {
        int result = engineApi.setLoudSpeakerVolume(volume);
        AnchorLog.info(TAG, "setLoudSpeakerVolume ( " + volume + " )  value = " + result);
        // An engine result of 0 means success. Any other code, such as -1, gives false, and the
        // code itself appears only in the log line above.
        return result == 0;
    }


    @Override
    public boolean setMicVolume(int volume) {
        int result = engineApi.setMicVolume(volume);
        AnchorLog.info(TAG, "setMicVolume ( " + volume + " )  value = " + result);
        return result == 0;
    }

    @Override
    public void enableCaptureVolumeDisplay(int interval, int anr, int r, int test) {
        engineApi.enableCaptureVolumeIndication(interval, anr, r, test);
    }

    @Override
    public void enableAudioCapturePcmDataCallback(boolean b, int sampleRate, int channel) {
        engineApi.enableCapturePcmDataCallBack(b, sampleRate, channel);
    }

    @Override
    public void enableDenoise(boolean enabled) {
        AnchorLog.info(TAG, "enableDenoise " + enabled);
        engineApi.enableMicDenoise(enabled);
    }

    @Override
    public boolean isMicDenoise() {
        boolean denoiseEnabled = engineApi.isMicDenoiseEnabled();
        AnchorLog.info(TAG, "isMicDenoise() " + denoiseEnabled);
        return denoiseEnabled;
    }

    @Override
    public int setAudioConfig(int mode, int sampleRate, int channel) {
        // Returns the engine's raw code unchanged, unlike the boolean volume setters.
        return engineApi.setAudioConfig(mode, sampleRate, channel);
    }

    @Override
    public int enableLocalAudioCapture(boolean enabled) {
        return engineApi.enableLocalAudioCapture(enabled);
    }

    @Override
    public int enableLocalAudioEncoder(boolean enabled) {
        return engineApi.enableLocalAudioEncoder(enabled);
    }

    @Override
    public int registerAudioEncodedFrameObserver(AudioEncodedFrameObserver observer) {
        return engineApi.registerAudioEncodedFrameObserver(observer);
    }

}
