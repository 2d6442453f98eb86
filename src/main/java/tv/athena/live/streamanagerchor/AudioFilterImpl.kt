/*
 * Implements the audio filter by logging each call and then forwarding it to the engine given at
 * construction, which may be null. With a null engine, the methods that return nothing do nothing
 * at all, and the methods that return Int give back invalidResult instead of an engine result. No
 * state is kept between calls, so each call stands alone.
 */
package tv.athena.live.streamanagerchor

import tv.athena.live.thunderapi.AudioEffectParams
import tv.athena.live.thunderapi.IAthThunderEngineApi

/**
 * 具体的AudioFilter实现，使用ThunderEngine的能力
 */
internal class AudioFilterImpl(private val engine: IAthThunderEngineApi?) : AudioFilter {
    private val tag = "AudioFilter"
    /**
     * Used only as the Elvis fallback in the Int methods and never passed to the engine.
     */
    private val invalidResult = -1

    ///////////////////// Voice Changer /////////////////////////
    override fun setVoiceChanger2(type: Int) {
        AnchorLog.info(tag, "setVoiceChanger($type)")
        engine?.setVoiceChanger(type)
    }

    /////////////////////// Sound Effect ///////////////////////
    override fun setSoundEffect2(effect: Int) {
        AnchorLog.info(tag, "setSoundEffect($effect)")
        engine?.setSoundEffect(effect)
    }

    override fun enableAudioPreview2(enable: Boolean) {
        AnchorLog.info(tag, "enableAudioPreview($enable)")
        // Preview runs through the engine's input device test, where true starts it and false
        // stops it. No check is made of whether a test is already running.
        if (enable) {
            engine?.startInputDeviceTest()
        } else {
            engine?.stopInputDeviceTest()
        }
    }

    override fun setEnableEqualizer(enable: Boolean): Int {
        AnchorLog.info(tag, "setEnableEqualizer $enable")
        // The Elvis operator gives -1 only when engine is null; when the engine is present, its
        // own result is returned unchanged.
        return engine?.setEnableEqualizer(enable) ?: invalidResult
    }

    override fun setEqGains(gains: IntArray?): Int {
        AnchorLog.info(tag, "setEqGains ($gains)")
        return engine?.setEqGains(gains) ?: invalidResult
    }

    override fun setEnableLimiter(enable: Boolean): Int {
        AnchorLog.info(tag, "setEnableLimiter ($enable)")
        return engine?.setEnableLimiter(enable) ?: invalidResult
    }

    override fun setLimiterParam(params: AudioEffectParams.LimiterParams?): Int {
        AnchorLog.info(tag, "setLimiterParam ($params)")
        return engine?.setLimiterParam(params) ?: invalidResult
    }

    override fun setEnableReverb(enable: Boolean): Int {
        AnchorLog.info(tag, "setEnableReverb ($enable)")
        return engine?.setEnableReverb(enable) ?: invalidResult
    }

    override fun setReverbExParameter(params: AudioEffectParams.ReverbExParams?): Int {
        AnchorLog.info(tag, "setReverbExParameter ($params)")
        return engine?.setReverbExParameter(params) ?: invalidResult
    }
}
