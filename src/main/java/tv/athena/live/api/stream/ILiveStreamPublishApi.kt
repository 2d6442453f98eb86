/*
 * Declares the publishing side of a live stream: joining and leaving a media channel, starting and
 * stopping video, audio and CDN pushes, and passing token, metadata and business maps onward. The
 * method docs say a channel is joined before streams are pulled or pushed. When audio group
 * publish mode is on, the normal audio publish calls are blocked, so audio has to go through
 * startAudioGroupPublish and stopAudioGroupPublish instead.
 */
package tv.athena.live.api.stream

import tv.athena.live.api.callback.JoinChannelListener
import tv.athena.live.api.stream.param.PublishStreamParam

interface ILiveStreamPublishApi {
    /**
     * 加入媒体频道，用于stream拉流或推流。
     *
     * @param uid 用户id
     * @param subToken 用于主播开播的token
     * @param presenterType 主播类型
     */
    fun joinMediaChannel(uid: Long, subToken: String, presenterType: String)

    /**
     * 离开媒体频道
     *
     */
    fun leaveMediaChannel()

    /**
     * 获取用于Stream认证的token
     *
     * @return 返回用于stream认证的token
     */
    fun getStreamManagerInitToken(): String


    /**
     * 开始视频推流
     * @return Int
     */
    fun startVideoPublish(params: PublishStreamParam): Int


    /**
     * 结束视频推流
     *
     */
    fun stopVideoPublish()


    /**
     * 开始音频推流
     *
     * @param encode 是否音频编码推流
     */
    fun startAudioPublish(encode: Boolean = true): Int


    /**
     * 结束音频推流
     */
    fun stopAudioPublish()

    /**
     * 结束一路/所有cdn推流
     *
     * @param protocol: cdn地址。当不为"all"时，则只是停止对应的这一cdn推流
     */
    fun stopStreamProtocol(protocol: String)

    /**
     * 是否开启音应用组优化发布模式，开启后会屏蔽互动直播发布音频流的接口；方便应用组在视频推流发布模块切换时不影响到音频的推流；
     * 开启该模式后，应用组需要调用startAudioGroupPublish/stopAudioGroupPublish这两个接口开发音频推流
     * @return Boolean
     */
    fun isAudioGroupPublishMode(): Boolean

    /**
     * 开始应用组模式下的音频推流
     * @return Int
     */
    fun startAudioGroupPublish(): Int

    /**
     * 结束应用组模式下的音频推流
     *
     */
    fun stopAudioGroupPublish()

    /**
     * 添加状态监听器
     */
    fun addPublisherEventHandler(publisherEventHandlerEx: PublisherEventHandlerEx)

    /**
     * 移除状态监听器
     *
     */
    fun removePublisherEventHandler(publisherEventHandlerEx: PublisherEventHandlerEx)


    /**
     * Metadata uses Short keys with Int values, unlike the String-keyed maps that the update
     * methods below take.
     */
    fun setExtraMetaData(extraMap: Map<Short, Int>)


    fun updateAvpTokenWithExtra(tokenWithExtra: Map<String, String>)

    fun updateBusinessExtendParams(extendParams: Map<String, Any>)


    /**
     * As in updateBusinessExtendParams, the values are typed Any, so one map may mix value types.
     */
    fun updateBuzInfo(buzInfo: Map<String, Any>)

    /* 增加业务事件通知 */

    fun addJoinChannelListener(joinChannelListener: JoinChannelListener)


    /**
     * Counterpart of addJoinChannelListener; both take a non-null JoinChannelListener.
     */
    fun removeJoinChannelListener(joinChannelListener: JoinChannelListener)

}
