/*
 * Forwards the current publish stream to other channels through Publisher2 transfers, while
 * keeping a lock-guarded list of forwarded channels with one entry per sid/ssid pair.
 * startForwardChannels copies the request's extras and sets them on the publisher together with
 * lianmaiType. If video is publishing, it also switches quality. It then records the channels and
 * starts one transfer for each. The stop methods remove channels and stop their transfers. With
 * autoReset, and while video is publishing, they restore the backed-up extras, plus the
 * publishState and currentLiveConfig that LiveStreamPublishApiImpl.startVideoPublish stores in
 * LiveConfigHolder.
 */
package tv.athena.live.stream

import tv.athena.live.api.entity.ChannelNum
import tv.athena.live.api.log.LiveLog
import tv.athena.live.api.stream.ILiveStreamForwardApi
import tv.athena.live.api.stream.param.ForwardStreamParam
import tv.athena.live.factory.LiveConfigFactory
import tv.athena.live.internal.LiveConfigHolder
import tv.athena.live.streamanagerchor.Publisher
import tv.athena.live.streamanagerchor.Publisher2
import tv.athena.live.streamanagerchor.bean.TransferInfo
import tv.athena.live.streambase.model.Channel

/**
 * LiveStreamForwardApi API接口的实现类
 */
class LiveStreamForwardApiImpl(private val publisher: Publisher2) : ILiveStreamForwardApi {
    /**
     * Guards channelNums for the add and remove helpers and for the snapshot taken in
     * stopAllForwardChannels.
     */
    private val lock = Any()
    /**
     * Channels currently being forwarded to; the reset in stopForwardChannels fires only when this
     * becomes empty.
     */
    private val channelNums = ArrayList<ChannelNum>()

    companion object {
        private const val LOG_TAG = "LiveStreamForwardApiImpl lsf=="
    }

    private fun addChannelNums(channelNum: List<ChannelNum>) {
        synchronized(lock) {
            channelNum.forEach {
                // A channel is added only if no stored entry has the same sid and ssid. Each add
                // is visible to the next check, so duplicates inside one input also collapse:
                // [(1,2),(1,2),(1,3)] on an empty list gives [(1,2),(1,3)].
                if (channelNums.none { channelNum ->
                        it.sid == channelNum.sid && it.ssid == channelNum.ssid
                    })
                    channelNums.add(it)
            }
        }
    }

    /**
     * Backup of the last forward request's extras, replaced on every startForwardChannels call
     * past the empty-channel check and null when that request had none; read by resetToNormalLive.
     */
    private var extraMap: MutableMap<String, Any>? = null

    private fun removeChannelNums(channelNum: List<ChannelNum>) {
        synchronized(lock) {
            channelNum.forEach {
                // Matches on sid and ssid rather than object equality, so the stored entry is
                // removed even when a different ChannelNum instance is passed; channels not in the
                // list are ignored.
                val removeChannel = channelNums.find {channelNum ->
                    it.sid == channelNum.sid && it.ssid == channelNum.ssid
                }
                if (removeChannel != null) channelNums.remove(removeChannel)
            }
        }
    }

    /**
     * 备份 extraMap，供 resetToNormalLive 恢复时使用
     */
    private fun copyExtraMap(extras: Map<String, Any>?): MutableMap<String, Any>? {
        // The copy lets resetToNormalLive overwrite lianmaiParams without touching the caller's
        // map; null or empty input gives null, so the reset then sets no extras.
        return if (!extras.isNullOrEmpty()) {
            HashMap<String, Any>().apply { putAll(extras) }
        } else null
    }

    /**
     * Returns 2 when no channels are given, 1 when no config is found, 3 when the config has zero
     * width or height, and 0 after transfers are started.
     */
    override fun startForwardChannels(forward: ForwardStreamParam): Int {
        LiveLog.i(LOG_TAG, "publishToOtherChannels called, forward = $forward, videoSate = ${publisher.videoState}," +
                "audioState = ${publisher.audioState}")
        if (forward.channelNum.isNullOrEmpty()) {
            LiveLog.i(LOG_TAG, "channelNum isEmpty")
            return 2
        }
        // Taken before the config checks, so a call that later returns 1 or 3 still replaces the
        // backup.
        extraMap = copyExtraMap(forward.extraMap)

        if (!forward.extraMap.isNullOrEmpty()) {
            publisher.setPublishExtras(forward.extraMap!!)
        }
        publisher.setPublishExtras(mapOf("lianmaiType" to forward.type))

        // 更新当前的清晰度
        if (publisher.videoState == Publisher.VideoState.Publishing) {
            // Quality is switched only while video is publishing; with audio only, the channels
            // are forwarded with no config change.
            val liveConfig = LiveConfigFactory
                .from(publisher.businessLiveConfigs)
                .switchLiveConfig(forward.type, forward.liveConfigSwitchCallback)
            if (liveConfig == null) {
                LiveLog.e(LOG_TAG, "liveConfig is null")
                return 1
            }
            // 宽或高为0的 liveConfig 无效，直接返回
            if (liveConfig.width == 0 || liveConfig.height == 0) {
                LiveLog.e(LOG_TAG, "invalid liveConfig, video publish failure")
                return 3
            }

            // 更新
            LiveConfigHolder.updateLiveConfig(liveConfig)

            // 切换清晰度
            publisher.switchQuality(liveConfig)
        }

        // Channels are recorded only after the config checks pass, so a failed call leaves the
        // list unchanged and starts no transfer.
        addChannelNums(forward.channelNum!!)

        // Built from the whole request, including channels already recorded, so repeating a start
        // calls startTransfer again for them.
        val transferInfos = generateTransferInfo(forward.channelNum!!)

        transferInfos.forEach {
            publisher.startTransfer(it)
        }

        return 0
    }

    /**
     * autoReset 为 true 且转推频道已全部停止时，若正在推视频流，则恢复为普通直播
     */
    override fun stopForwardChannels(channelNum: List<ChannelNum>, autoReset: Boolean) {
        // Captured before the transfers stop, so the reset decision uses the state at call time.
        val videoState = publisher.videoState
        LiveLog.i(LOG_TAG, "stopForwardChannels, channelNum = $channelNum, autoReset = $autoReset, videoState = $videoState")
        // Does nothing, not even stopTransfer, when no channel is recorded.
        if (channelNums.isNullOrEmpty()) {
            return
        }

        removeChannelNums(channelNum)

        // A stop is issued for every requested channel, whether or not it was in the list.
        val transferInfos = generateTransferInfo(channelNum)
        transferInfos.forEach {
            publisher.stopTransfer(it)
        }

        // A partial stop keeps the forward settings; the reset runs only once the last forwarded
        // channel is removed.
        if (autoReset && channelNums.isEmpty()) {
            if (videoState == Publisher.VideoState.Publishing) {
                resetToNormalLive()
            }
        }
    }

    /**
     * 恢复为普通直播：重新设置备份的 extraMap 和连麦类型，并恢复之前的清晰度
     */
    private fun resetToNormalLive() {
        LiveLog.i(LOG_TAG, "resetToNormalLive called")
        // Works on the backup itself, so after one reset the stored lianmaiParams stays an empty
        // map for any later reset.
        extraMap?.apply {
            if (isNotEmpty()) {
                /**
                 * startForward 时备份了 ForwardStreamParam 的 extraMap，
                 * 这里将其中的 lianmaiParams 置空后重新设置给 Publisher
                 */
                if (containsKey("lianmaiParams")) {
                    put("lianmaiParams", emptyMap<String, Any>())
                }
                publisher.setPublishExtras(this)
            }
        }
        publisher.setPublishExtras(mapOf("lianmaiType" to LiveConfigHolder.publishState))
        // 恢复之前的清晰度
        LiveConfigHolder.updateLiveConfig(LiveConfigHolder.currentLiveConfig)

        publisher.switchQuality(LiveConfigHolder.currentLiveConfig)
    }

    override fun stopAllForwardChannels(autoReset: Boolean) {
        val videoState = publisher.videoState
        // The snapshot lets logging and transfer generation run outside the lock.
        val temp = synchronized(lock) { ArrayList(channelNums) }
        LiveLog.i(LOG_TAG, "stopAllForwardChannels called, temp = $temp, videoState = $videoState")
        if (temp.isNullOrEmpty()) {
            return
        }

        // Only the snapshot's entries are removed; a channel added after the snapshot stays
        // recorded.
        synchronized(lock) { channelNums.removeAll(temp) }
        val transferInfos = generateTransferInfo(temp)
        transferInfos.forEach {
            publisher.stopTransfer(it)
        }

        // Unlike stopForwardChannels, this resets whenever autoReset is set and video was
        // publishing, without checking the list.
        if (autoReset) {
            if (videoState == Publisher.VideoState.Publishing) {
                resetToNormalLive()
            }
        }
    }

    private fun generateTransferInfo(channelNum: List<ChannelNum>): List<TransferInfo> {
        LiveLog.i(LOG_TAG, "generateTransferInfo, channelNum = $channelNum")
        val arrayList = ArrayList<TransferInfo>()

        channelNum.forEach { it ->
            val channel = Channel(it.sid, it.ssid)
            // mediaType 1 gives Video and 3 gives Nil; any other value, such as 0 or 2, gives
            // Audio.
            val type = when (it.mediaType) {
                1 -> {
                    TransferInfo.FilterType.Video
                }
                3 -> {
                    TransferInfo.FilterType.Nil
                }
                else -> {
                    TransferInfo.FilterType.Audio
                }
            }
            // Only the channel and the filter type vary per entry; the other constructor arguments
            // are fixed.
            arrayList.add(TransferInfo(0, channel, 1,type))
        }

        return arrayList
    }
}
