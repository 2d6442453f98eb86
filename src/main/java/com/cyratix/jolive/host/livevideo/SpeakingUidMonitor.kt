/*
 * Turns the audio SDK's speaker-volume callbacks into a LiveData set of numeric user ids that are
 * speaking right now. The listener registered in init builds a set of uid strings with volume
 * above zero and writes it to speakingUidsSource only when that set differs from the last one. A
 * MediatorLiveData then converts those strings to Long and publishes them through userIds.
 * Registration happens in the constructor, so monitoring starts as soon as the object exists.
 */
package com.cyratix.jolive.host.livevideo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.cyratix.jolive.baseapi.live.ChannelUserIdSource

import tv.athena.klog.api.LogFacade
import tv.athena.live.api.IAthLiveRoom
import tv.athena.live.api.IYYViewerComponentApi
import tv.athena.live.api.audio.IAudioApi
import tv.athena.live.api.audio.SpeakingUidChangeListener
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos

class SpeakingUidMonitor(
    mAthLiveRoom: IAthLiveRoom,
): ChannelUserIdSource {

    /**
     * Latest speaking uid strings, written by the volume listener and read back to detect changes;
     * null until the first update.
     */
    private val speakingUidsSource = MutableLiveData<Set<String>>()

    /**
     * Parses each uid string to Long and drops any that fail, so {"12", "abc"} becomes {12}; the
     * result is delivered with postValue.
     */
    private val speakingUidsResult = MediatorLiveData<Set<Long>>().apply {
        addSource(speakingUidsSource) { uidStrings ->
            val set = HashSet<Long>()
            uidStrings.mapNotNull {
                runCatching {
                    it.toLong()
                }.getOrNull()
            }.forEach {
                set.add(it)
            }
            LogFacade.info(LOG_TAG, "do update speaking uids, size: ${set.size}")
            postValue(set)
        }
    }

    override val userIds: LiveData<Set<Long>>
        get() = speakingUidsResult

    init {
        // Volume display is enabled before the listener is added, and all audio calls go through
        // the viewer component of the room given at construction.
        val audioApi: IAudioApi = mAthLiveRoom.getLiveRoomComponentApi(IYYViewerComponentApi::class.java).audioApi
        audioApi.enableRenderVolumeDisplay(true)
        LogFacade.info(LOG_TAG, "add onSpeakingUidChange listener")
        audioApi.addSpeakingUidChangeListener(object : SpeakingUidChangeListener {
            override fun onSpeakerVolumeChange(allSpeakingVolumeInfo: PlayerInfos.AudioRenderVolumeInfo) {
                LogFacade.info(
                    LOG_TAG,
                    "onSpeakingUidVolumeChange, ${allSpeakingVolumeInfo.volumeInfos.size}"
                )
                allSpeakingVolumeInfo.volumeInfos.forEach {
                    LogFacade.info(
                        LOG_TAG,
                        "onSpeakingUidVolumeChange, uid: ${it.uid}, volume: ${it.volume}"
                    )
                }
                // Comparing with the previous set avoids re-emitting when the same people are
                // still speaking.
                val oldSpeakingUids = speakingUidsSource.value
                if (!oldSpeakingUids.hasOnlySpeakers(allSpeakingVolumeInfo.volumeInfos)) {
                    val uids = HashSet<String>()
                    // Only entries with positive volume count as speaking; mapNotNull also
                    // discards entries whose uid is null.
                    allSpeakingVolumeInfo.volumeInfos.filter {
                        it.volume > 0
                    }.mapNotNull {
                        LogFacade.info(LOG_TAG, "update speaking uid: ${it.uid}, volume: ${it.volume}")
                        it.uid
                    }.forEach {
                        uids.add(it)
                    }
                    LogFacade.info(LOG_TAG, "update speaking uids, size: ${uids.size}")
                    // setValue must run on the main thread under LiveData's rules, so this
                    // callback is expected to arrive there.
                    speakingUidsSource.value = uids
                }
            }

            // Only logged; the tracked set is driven solely by volume changes.
            override fun onSpeakingUidChange(allSpeakingUids: MutableList<Long>) {
                LogFacade.info(LOG_TAG, "uid change: $allSpeakingUids")
            }
        })
    }

    // True when the known uids are exactly the ones currently speaking
    private fun Set<String>?.hasOnlySpeakers(that: List<PlayerInfos.AudioVolumeInfo>): Boolean {
        // gcd counts positive-volume speakers found in the receiver. The first speaker not found
        // returns false at once.
        var gcd = 0
        that.filter { it.volume > 0 }
            .forEach {
                if (null != this && contains(it.uid)) {
                    gcd += 1
                } else {
                    return false
                }
            }
        // A null set matches only when nobody is speaking, and a non-null set only when its size
        // equals the match count. Example: old {"1","2"} with uid 1 at volume 5 and uid 2 at
        // volume 0 gives a count of 1 against a size of 2, so the result is false and the set
        // becomes {"1"}.
        return if (null == this && gcd == 0) {
            true
        } else
            null != this && size == gcd
    }

    private companion object {
        private const val LOG_TAG = "SpeakingUids"
    }
}
