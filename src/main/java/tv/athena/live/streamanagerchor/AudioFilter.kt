package tv.athena.live.streamanagerchor

import tv.athena.live.thunderapi.AudioEffectParams

/**
 * 语音处理相关的接口
 */
interface AudioFilter {
    //////////////////////////// Voice Changer ///////////////////////////////////////////

    /**
     * 变声
     *
     * @param type 变声效果
     */
    fun setVoiceChanger2(type: Int)

    /**
     * 加音效
     *
     * @param effect 音效类型
     */
    fun setSoundEffect2(effect: Int)

    /**
     * 开启或关闭音频预览
     *
     * @param enable  true表示开启音频预览
     */
    fun enableAudioPreview2(enable: Boolean)

    ///////////////////////////////////////// Audio Effect ///////////////////////////////////////////////
    /**
     * 是否开启均衡效果
     * @param enable 是
     */
    fun setEnableEqualizer(enable: Boolean): Int

    /**
     * 设置各等级增益
     * @param gains 数组索引值表示各频段
     */
    fun setEqGains(gains: IntArray?): Int

    /**
     * 是否开启限制效果
     * @param enable 是
     */
    fun setEnableLimiter(enable: Boolean): Int

    /**
     * 设置限制效果参数
     * @param params 限制效果各项系数
     */
    fun setLimiterParam(params: AudioEffectParams.LimiterParams?): Int

    /**
     * 是否开启混响效果
     * @param enable 是
     */
    fun setEnableReverb(enable: Boolean): Int

    /**
     * 设置混响参数
     * @param params 混响效果各项系数
     */
    fun setReverbExParameter(params: AudioEffectParams.ReverbExParams?): Int
}
