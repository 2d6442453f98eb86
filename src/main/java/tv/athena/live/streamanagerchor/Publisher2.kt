/*
 * Declares the full publisher contract by extending IPublisherApi. It adds camera and microphone
 * sub-APIs, starting, stopping, pausing and resuming of publishing, and relay start and stop keyed
 * by TransferInfo. It also adds live config lookups and an audio filter. Most actions return an
 * Int status whose meaning is left to implementations.
 */
package tv.athena.live.streamanagerchor

import tv.athena.live.streamanagerchor.api.IPublisherApi
import tv.athena.live.streamanagerchor.bean.BusinessLiveConfigs
import tv.athena.live.streamanagerchor.bean.LiveConfig
import tv.athena.live.streamanagerchor.bean.TransferInfo

interface Publisher2 : IPublisherApi {

    /**
     * Camera and microphone operations sit on these two sub-API objects. Their types only extend
     * IYLKCameraApi and IMicrophoneApi, adding no members of their own.
     */
    val cameraApi: PublisherCameraApi

    val microphoneApi: PublisherMicrophoneApi

    fun startPublish(liveConfig: LiveConfig): Int

    fun stopPublish(): Int

    /**
     * 设置推流地址
     *
     * @param url 推流地址
     */
    fun setPublishUrl(url: String)

    /**
     * 设置暂停推流
     */
    fun pausePublish(): Int

    /**
     * 设置恢复推流
     */
    fun resumePublish(): Int

    fun setPublishConfig(listener: PublisherListener): Int

    /**
     * 设置发布平台相关的个性额外附加信息
     * @param extras 发布平台相关的个性额外附加信息
     */
    fun setPublishExtras(extras: Map<String, Any>)

    /**
     * 设置发布平台某个配置
     * @param options 透传参数
     */
    fun setPublishOptions(options: Map<String, Any>?)

    /**
     * 开始转推
     * @param info 产品自己定义的转推参数
     */
    fun startTransfer(info: TransferInfo): Int

    /**
     * 停止转推
     * @param info 产品自己定义的转推参数
     */
    fun stopTransfer(info: TransferInfo): Int

    ////////////////////////////////////////// LiveConfig ////////////////////////////////////////////////////

    val liveConfigs: List<LiveConfig>?

    val currentLiveConfig2: LiveConfig?

    val businessLiveConfigs: BusinessLiveConfigs?

    fun setCaptureMode(mode: Int): Int

    /////////////////////////// AudioFilter ///////////////////////////////////
    val audioFilter: AudioFilter
}
