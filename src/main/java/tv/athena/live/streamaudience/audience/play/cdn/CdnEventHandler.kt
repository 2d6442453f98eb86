/*
 * Receives player callbacks and turns the ones it handles into PlayerMessage objects posted to the
 * shared PlayerMessageCenter, each tagged with the current streamModel. Every override calls the
 * EventCallback version through super. Some overrides only log, and several build a PlayerInfos
 * value from the raw arguments before posting. The class is open so subclasses such as
 * CdnEventForwarder can add steps after this handling. streamModel is read when each message is
 * obtained, so it should be set before the player starts firing events.
 */
package tv.athena.live.streamaudience.audience.play.cdn

import tv.athena.live.player.DecodeTypes
import tv.athena.live.player.EventCallback
import tv.athena.live.player.PlayerHandle
import tv.athena.live.player.bean.MixVideoFrameInfo
import tv.athena.live.player.bean.MixVideoLayout2
import tv.athena.live.player.bean.PlayerOptionsInfo
import tv.athena.live.player.bean.ProxyAudioVolumeInfo
import tv.athena.live.player.bean.ProxyBlitzMixVideoInfo
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerMessage
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerMessageCenter
import tv.athena.live.streambase.SdkContext
import tv.athena.live.streambase.log.Logger
import tv.athena.live.streambase.model.Channel

open class CdnEventHandler : EventCallback() {
    /**
     * Channel attached to every message this handler posts. It is read at the moment each message
     * is obtained, so changing it affects only later messages, and a null value is passed on as
     * is.
     */
    var streamModel: Channel? = null

    private val tag = "CdnEventHandler"

    /**
     * The overrides from here through onPlayerOptions only delegate to super and add nothing
     * beyond EventCallback's behaviour.
     */
    override fun onMixVideoFrameInfo(
            player: PlayerHandle?,
            p1: Int,
            p2: Int,
            p3: Int,
            infos: ArrayList<MixVideoFrameInfo>
    ) {
        super.onMixVideoFrameInfo(player, p1, p2, p3, infos)
    }

    override fun onMixVideoLayout(player: PlayerHandle?, p1: Int, p2: Int, p3: Int, infos: ArrayList<MixVideoLayout2>) {
        super.onMixVideoLayout(player, p1, p2, p3, infos)
    }

    override fun onFrameData(player: PlayerHandle?, p1: ByteArray?, p2: Long, p3: Long, p4: Long) {
        super.onFrameData(player, p1, p2, p3, p4)
    }

    override fun onSeiData(player: PlayerHandle?, p1: ByteArray?) {
        super.onSeiData(player, p1)
    }

    override fun onAudioFrame(player: PlayerHandle?, p1: ByteArray?, p2: Int, p3: Long, p4: Int, p5: Int) {
        super.onAudioFrame(player, p1, p2, p3, p4, p5)
    }

    override fun onMediaInfo(player: PlayerHandle?, p1: String?, p2: String?) {
        super.onMediaInfo(player, p1, p2)
    }

    override fun onPlayerPrepared(player: PlayerHandle?, p1: Int, p2: Int) {
        super.onPlayerPrepared(player, p1, p2)
    }

    override fun onPlayerOptions(player: PlayerHandle?, p1: PlayerOptionsInfo?) {
        super.onPlayerOptions(player, p1)
    }

    override fun onPlayStatus(player: PlayerHandle?, p1: Int, p2: Int) {
        super.onPlayStatus(player, p1, p2)
        Logger.info(tag, "onPlayStatus: status:$p1, reason:$p2")
    }

    override fun onPlayerError(player: PlayerHandle?, what: Int, extra: Int, url: String?) {
        super.onPlayerError(player, what, extra, url)
        Logger.error(tag, "onPlayerError: what:$what, extra:$extra, url:$url")

    }

    /**
     * Copies each uid and volume pair from the player list into an AudioRenderVolumeInfo along
     * with renderUid, then posts it under type 404. A null list still posts a message, with no
     * entries added to volumeInfos.
     */
    override fun onAudioVolume(player: PlayerHandle?, list: ArrayList<out ProxyAudioVolumeInfo>?, renderUid: Int) {
        super.onAudioVolume(player, list, renderUid)
        val volumeInfo = PlayerInfos.AudioRenderVolumeInfo().apply {
            this.renderUid = renderUid
        }

        if (list != null) {
            for (info in list) {
                volumeInfo.volumeInfos.add(
                    PlayerInfos.AudioVolumeInfo(
                        info.uid,
                        info.volume
                    )
                )
            }
        }

        val message = PlayerMessage.obtain(404, volumeInfo, streamModel)
        PlayerMessageCenter.INSTANCE.post(message)
    }

    /**
     * Posts the SEI list under type 201 as given, and a null list is passed on as null.
     */
    override fun onLiveStreamSei(player: PlayerHandle?, dataList: MutableList<ByteArray>?) {
        super.onLiveStreamSei(player, dataList)
        val seiData = PlayerInfos.LiveStreamSeiData().also {
            it.dataList = dataList
        }

        val message = PlayerMessage.obtain(201, seiData, streamModel)
        PlayerMessageCenter.INSTANCE.post(message)
    }

    override fun onBlitzMixVideo(player: PlayerHandle?, list: ArrayList<ProxyBlitzMixVideoInfo>?) {
        super.onBlitzMixVideo(player, list)
    }

    /**
     * Maps the player's net request status to a link status and an HTTP status and posts both. For
     * example, status 3 gives linkStatus 1 and httpInfo.status 0, while 4 and 5 both give 2 and 1.
     * Status 2 sets only linkStatus, leaving httpInfo.status as constructed. Any other status is
     * logged and nothing is posted.
     */
    override fun onPlayerNetRequestStatus(player: PlayerHandle?, status: Int) {
        super.onPlayerNetRequestStatus(player, status)

        Logger.info(tag, "onPlayerNetRequestStatus: status=$status")
        val linkStatus: Int
        val httpInfo = PlayerInfos.FlvHttpStatusInfo()
        when (status) {
            2 -> {
                linkStatus = 0
            }
            3 -> {
                linkStatus = 1
                httpInfo.status = 0
            }
            4 -> {
                linkStatus = 2
                httpInfo.status = 1
            }
            5 -> {
                linkStatus = 2
                httpInfo.status = 1
            }
            else -> {
                Logger.debug(tag, "ignore this status[$status]")
                return
            }
        }

        val uid = SdkContext.getInstance().environment.uid.toInt()
        val message0 = PlayerMessage.obtain(400, PlayerInfos.VideoLinkInfo(uid, linkStatus),streamModel)
        val message1 = PlayerMessage.obtain(402, httpInfo, streamModel)

        // The link info message is posted before the HTTP status message, so receivers see them in
        // that order.
        PlayerMessageCenter.INSTANCE.post(message0)
        PlayerMessageCenter.INSTANCE.post(message1)
    }

    /**
     * Reports video play as two messages, posting the 300 FirstFrameSeeInfo before the 101
     * VideoStreamStatus.
     */
    override fun onVideoPlay(player: PlayerHandle?, p1: Int, p2: Int, p3: Int) {
        Logger.info(tag, "onVideoPlay: width:$p1, height:$p2")
        super.onVideoPlay(player, p1, p2, p3)
        val message1 = PlayerMessage.obtain(101, PlayerInfos.VideoStreamStatus("0"), streamModel)
        val message2 = PlayerMessage.obtain(300, PlayerInfos.FirstFrameSeeInfo("0"), streamModel)

        PlayerMessageCenter.INSTANCE.post(message2)
        PlayerMessageCenter.INSTANCE.post(message1)
    }

    override fun onVideoSizeChanged(player: PlayerHandle?, p1: Int, p2: Int) {
        Logger.info(tag, "onVideoSizeChanged: width:$p1, height:$p2")
        super.onVideoSizeChanged(player, p1, p2)

        // Passes the new width and height on as a VideoSizeInfo under type 302.
        val message = PlayerMessage.obtain(302, PlayerInfos.VideoSizeInfo("0", p1, p2),streamModel)

        PlayerMessageCenter.INSTANCE.post(message)
    }

    override fun onVideoPlayDelay(player: PlayerHandle?, p1: Int) {
        super.onVideoPlayDelay(player, p1)
        val message = PlayerMessage.obtain(303, PlayerInfos.VideoPlayDelayInfo(p1),streamModel)
        PlayerMessageCenter.INSTANCE.post(message)
    }

    /**
     * Turns the decode type into a useMode and codec pair. The DecodeTypes values are checked in
     * order, so the first equal one wins. For example, a hardware decode gives useMode 2 and codec
     * 2, a hybrid one gives 2 and 3, and an unmatched value gives 0 and 0.
     */
    override fun onPlayDecodeType(player: PlayerHandle?, p1: Int) {
        Logger.info(tag, "onPlayDecodeType: $p1")
        super.onPlayDecodeType(player, p1)
        var useMode = 1
        var codec = 3
        when (p1) {
            DecodeTypes.softwareDecode() -> {
                useMode = 1
                codec = 2
            }
            DecodeTypes.hardwareDecode() -> {
                useMode = 2
                codec = 2
            }
            DecodeTypes.unknownDecode() -> {
                useMode = 1
                codec = 3
            }
            DecodeTypes.hybridDecode() -> {
                useMode = 2
                codec = 3
            }
            else -> {
                useMode = 0
                codec = 0
            }
        }
        val message = PlayerMessage.obtain(301, PlayerInfos.VideoDecoderInfo("0", useMode, codec),streamModel)
        PlayerMessageCenter.INSTANCE.post(message)
    }

    /**
     * Divides the reported value by 1000 with integer division before posting it as a BitRateInfo,
     * so 2500 becomes 2 and anything under 1000 becomes 0.
     */
    override fun onPlayTime(player: PlayerHandle?, p1: Int) {
        super.onPlayTime(player, p1)

        val message = PlayerMessage.obtain(308, PlayerInfos.BitRateInfo("0", p1/1000),streamModel)
        PlayerMessageCenter.INSTANCE.post(message)
    }

    override fun onFps(player: PlayerHandle?, p1: Int) {
        super.onFps(player, p1)

        val message = PlayerMessage.obtain(307, PlayerInfos.FpsInfo("0", p1),streamModel)
        PlayerMessageCenter.INSTANCE.post(message)
    }

    /**
     * True posts type 101 and false posts type 102, both with the same VideoStreamStatus payload.
     */
    override fun onVideoPlayState(player: PlayerHandle?, p1: Boolean) {
        super.onVideoPlayState(player, p1)

        val type = if (p1) 101 else 102
        PlayerMessageCenter.INSTANCE.post(PlayerMessage.obtain(type, PlayerInfos.VideoStreamStatus("0"),streamModel))
    }
}
