/*
 * Plays audio automatically for a room's live infos and tracks which users are speaking. In init
 * it registers as a join-channel listener and a live-info change listener. Live infos from add and
 * update events, or from turning auto-subscribe on, pass through notifyLiveInfos to
 * innerPlayAudio, which gets or creates a player from the shared factory and starts audio-only
 * play. handleSpeakerVolumeInfo keeps the speaking-uid list and notifies listeners.
 * detachFromChannel removes the registrations that init made.
 */
package tv.athena.live.component.audio

import java.util.Collections
import tv.athena.live.api.audio.IAudioApi
import tv.athena.live.api.audio.SpeakingUidChangeListener
import tv.athena.live.api.callback.JoinChannelListener
import tv.athena.live.api.liveinfo.LiveInfoUtils
import tv.athena.live.api.liveinfo.listener.LiveInfoChangeListener
import tv.athena.live.component.YYViewerComponentApiImpl
import tv.athena.live.streamaudience.ILivePlayer
import tv.athena.live.streamaudience.audience.AudienceLivePlayer
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos.AudioRenderVolumeInfo
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.utils.AthLiveLog

class AudioApiImpl(private val componentApi: YYViewerComponentApiImpl) : IAudioApi,
    JoinChannelListener, LiveInfoChangeListener {

    /**
     * Off by default, so no audio starts until autoSubscribeAudio(true) is called.
     */
    private var autoSubscribe: Boolean = false
    /**
     * Starts true and is set back to true by onLeave, so each channel begins with audio enabled.
     */
    private var audioEnabled = true

    /**
     * 发言人及音量变化的监听
     */
    private val audioRenderChangeListeners = Collections.synchronizedList(
        ArrayList<SpeakingUidChangeListener>(
            1
        )
    )

    /**
     * 保存发言人列表
     */
    private var speakingUids: MutableCollection<Long> =
        Collections.synchronizedCollection(ArrayList())

    init {
        componentApi.getLiveKitChannelComponentApi()?.addJoinChannelListener(this)
        componentApi.getLiveInfoChangeEventHandler().addLiveInfoChangeListener(this)
    }

    override fun enableAudio(enable: Boolean) {
        if (enable == audioEnabled) {
            AthLiveLog.warn(AudioApiImplTag.TAG, "duplicate enableAudio ignored")
            return
        }
        AthLiveLog.info(AudioApiImplTag.TAG, "enableAudio from $audioEnabled to $enable")
        audioEnabled = enable
        // Only players already in the store are switched; players created later are blocked by the
        // audioEnabled check in innerPlayAudio instead.
        getAudioPlayers().forEach {
            it.setAudioEnable(enable)
        }
    }

    override fun isAudioEnable(): Boolean {
        AthLiveLog.info(AudioApiImplTag.TAG, "isAudioEnable called: $audioEnabled")
        return audioEnabled
    }

    override fun autoSubscribeAudio(enable: Boolean) {
        AthLiveLog.info(
            AudioApiImplTag.TAG,
            "set autoSubscribeAudio from $autoSubscribe to $enable"
        )
        autoSubscribe = enable
        // Turning this on replays the current live-info list; turning it off stops nothing that is
        // already playing.
        if (enable) {
            playAudioForLiveInfos(getLiveInfoList2())
        }
    }

    /**
     * Single-source entries each play alone until the first multi-source entry, which plays with
     * the whole list and ends the loop. For example, [A single, B multi, C] plays A alone, then B
     * with the set {A, B, C}, and C gets no separate call.
     */
    private fun notifyLiveInfos(liveInfos: List<LiveInfo>, push: Boolean) {
        for (liveInfo in liveInfos) {
            if (liveInfo.isMultiSource) {
                innerPlayAudio(liveInfo, liveInfos, true, push)
                break
            }
            innerPlayAudio(liveInfo, null, false, push)
        }
    }

    /**
     * 真正执行音频播放的方法
     */
    private fun innerPlayAudio(
        liveInfo: LiveInfo,
        liveInfos: List<LiveInfo>?,
        isMultiSource: Boolean,
        isPushLiveInfo: Boolean
    ) {
        // All three conditions must hold; a live info without audio is skipped even when audio is
        // enabled and subscribed.
        if (!audioEnabled || !autoSubscribe || !LiveInfoUtils.hasAudio(liveInfo)) {
            AthLiveLog.info(
                AudioApiImplTag.TAG,
                "innerPlayAudio ignored, enableAudio: $audioEnabled, autoSubscribe: $autoSubscribe, " +
                        "hasAudio: ${LiveInfoUtils.hasAudio(liveInfo)}"
            )
            return
        }
        val player = componentApi.getViewerPlayerManager().getOrCreateLivePlayer(liveInfo)
        // A player already owned by a viewer player API is left alone unless the call comes from a
        // pushed live info.
        if (componentApi.getViewerPlayerManager().hasPlayerApi(player) && !isPushLiveInfo) {
            AthLiveLog.info(
                AudioApiImplTag.TAG,
                "innerPlayAudio ignore, player is handled by ViewerPlayer, do nothing"
            )
            return
        }
        // Honors an earlier stopPlayWithAudio on this player, so automatic subscription does not
        // restart it.
        if (player.isStopPlayWithAudio) {
            AthLiveLog.info(
                AudioApiImplTag.TAG,
                "innerPlayAudio: ignore, player called stopPlayWithAudio()"
            )
            return
        }
        if (isMultiSource) {
            // liveInfos is non-null here because notifyLiveInfos passes the list whenever
            // isMultiSource is true; the HashSet drops duplicate entries.
            val addResult = player.addLiveInfoSet(HashSet(liveInfos))
            AthLiveLog.infoFormat(
                AudioApiImplTag.TAG,
                "innerPlayAudio, is multi source, add to live player, addResult: %d",
                addResult
            )
        }

        // Audio follows the video source currently chosen in the quality-line handler, so audio
        // and video use the same source.
        val source = componentApi.getVideoQualityLineEventHandler().getCurrentVideoSource()
        AthLiveLog.infoFormat(
            AudioApiImplTag.TAG,
            "innerPlayAudio called with: source: %d, isMultiSource: %b, liveinfo = [$liveInfo], player: %s",
            source,
            isMultiSource,
            player
        )

        player.setVideoSource(source)
        player.startPlay(ILivePlayer.PlayOption.Audio, false)
    }

    private fun playAudioForLiveInfos(liveInfoList: List<LiveInfo>) {
        notifyLiveInfos(liveInfoList, false)
    }

    private fun getLiveInfoList2(): List<LiveInfo> {
        return componentApi.getLiveInfoListHolder().getLiveInfoList()
    }

    override fun enableRenderVolumeDisplay(enable: Boolean) {
        AthLiveLog.info(
            AudioApiImplTag.TAG,
            "enableRenderVolumeDisplay() called with: enable = $enable"
        )
        componentApi.getAnchorCdnManager()?.enableRenderVolumeDisplay(enable)
    }

    /**
     * Returns a copy, so callers cannot change the stored collection.
     */
    override fun getSpeakingUids(): List<Long> {
        return speakingUids.toList()
    }

    override fun addSpeakingUidChangeListener(listener: SpeakingUidChangeListener) {
        // Ignores duplicates, so a listener registered twice is still called once per event.
        if (!audioRenderChangeListeners.contains(listener)) {
            audioRenderChangeListeners.add(listener)
        }
    }

    override fun removeSpeakingUidChangeListener(listener: SpeakingUidChangeListener) {
        audioRenderChangeListeners.remove(listener)
    }

    fun detachFromChannel() {
        componentApi.getLiveKitChannelComponentApi()?.removeJoinChannelListener(this)
        componentApi.getLiveInfoChangeEventHandler().removeLiveInfoChangeListener(this)
    }

    override fun onAddLiveInfos(liveInfos: List<LiveInfo>) {
        playAudioForLiveInfos(liveInfos)
    }

    /**
     * Removed live infos stop nothing here.
     */
    override fun onRemoveLiveInfos(liveInfos: List<LiveInfo>) {
    }

    /**
     * Only the new side of an update is replayed; the old live infos are not stopped here.
     */
    override fun onUpdateLiveInfos(fromLiveInfos: List<LiveInfo>, toLiveInfos: List<LiveInfo>) {
        playAudioForLiveInfos(toLiveInfos)
    }

    private fun getAudioPlayers(): List<AudienceLivePlayer> {
        return componentApi.getPlayerStore().getLivePlayers()
    }

    /**
     * Resets only audioEnabled; autoSubscribe and the speaking uids keep their values.
     */
    override fun onLeave() {
        AthLiveLog.info(AudioApiImplTag.TAG, "onLeaveChannel called")
        audioEnabled = true
    }

    /**
     * Decides whether the speaker set changed: null info or null volumeInfos count as a change, a
     * different size is a change, and with equal sizes any parsable uid missing from speakingUids
     * is a change. For example, stored {1, 2} with uids "2","1" is no change, but with "2","3" it
     * is a change. Uids that fail toLongOrNull are skipped both in the check and in the rebuild.
     */
    fun handleSpeakerVolumeInfo(info: AudioRenderVolumeInfo?) {
        var isSpeakerChange = true
        info?.let { audioRenderVolumeInfo ->
            val volumeInfos = audioRenderVolumeInfo.volumeInfos
            if (volumeInfos == null) {
                isSpeakerChange = true
            } else {
                if (volumeInfos.size == speakingUids.size) {
                    isSpeakerChange = false
                    for (uidInfo in volumeInfos) {
                        val uid = uidInfo.uid?.toLongOrNull()
                        if (uid != null) {
                            if (!speakingUids.contains(uid)) {
                                isSpeakerChange = true
                                break
                            }
                        }
                    }
                } else {
                    isSpeakerChange = true
                }
            }
        }

        if (isSpeakerChange) {
            speakingUids.clear()
            info?.let { audioRenderVolumeInfo ->
                audioRenderVolumeInfo.volumeInfos?.forEach { uidInfo ->
                    uidInfo.uid?.toLongOrNull()?.let { uid ->
                        speakingUids.add(uid)
                    }
                }
            }
            // Iterates over a copy, so listeners that add or remove themselves during the callback
            // do not disturb the loop.
            ArrayList(audioRenderChangeListeners).forEach { listener ->
                listener.onSpeakingUidChange(speakingUids.toList())
            }
        }


        // The volume callback fires on every call, even when the speaker set did not change.
        if (null != info) {
            ArrayList(audioRenderChangeListeners).forEach { listener ->
                listener.onSpeakerVolumeChange(info)
            }
        } else {
            // For null info, listeners get an empty placeholder with renderUid 0 instead of null.
            AudioRenderVolumeInfo().apply {
                volumeInfos = emptyList()
                renderUid = 0
            }.run {
                ArrayList(audioRenderChangeListeners).forEach { listener ->
                    listener.onSpeakerVolumeChange(this)
                }
            }
        }
    }
}
