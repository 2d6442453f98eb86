/*
 * Tracks the mic queue of the current channel and lets the local user join or leave it.
 * Server-pushed MicQueueEvents arrive through onMicQueueEvent, which posts four things into
 * LiveData that the ChatStateRepository properties expose read-only: the queue uids, the
 * linked-mic uids, the status flag and the error flag. fetchViewerUids and refreshState send
 * MicQueueRequests over the protocol session for the channel from currentChannelRepository. Both
 * return a failure without sending when there is no channel. reset puts every LiveData back to
 * empty or false.
 */
package com.cyratix.jolive.host.livesdk.micqueue

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cyratix.jolive.baseapi.live.status.ChatOperationFailure
import com.cyratix.jolive.baseapi.live.status.ChatOperationResult
import com.cyratix.jolive.baseapi.live.status.ChatOperationSuccess
import com.cyratix.jolive.baseapi.live.status.ChatStateRepository
import com.cyratix.jolive.host.livesdk.ChannelRepository
import com.bratevik.base.SendRequest
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.ProtoEvents
import com.bratevik.protocol.ProtoRequests

import tv.athena.klog.api.LogFacade

/**
 * 排麦管理
 */
class MicQueueManager(
    private val currentChannelRepository: () -> ChannelRepository?
) : ChatStateRepository {
    companion object {
        private const val TAG = "MicQueueManager"
    }

    /**
     * The protocol session is looked up on the first request, not when the manager is constructed.
     */
    private val protoManagerLazy = lazy { IProtoMgr.instance().session }
    private fun protoManager() = protoManagerLazy.value

    // 麦位队列信息
    private val micQueue = MutableLiveData<List<Long>?>()

    // 上麦队列信息
    private val linkingMicUids = MutableLiveData<List<Long>>()
    private val micStatus: MutableLiveData<Boolean> = MutableLiveData(false)
    private val errorStatus: MutableLiveData<Boolean> = MutableLiveData(false)

    override val loading: LiveData<Boolean> get() = micStatus

    override val errorState: LiveData<Boolean> get() = errorStatus

    /**
     * 上麦人群
     */
    override val viewerUids: LiveData<List<Long>?> get() = micQueue

    /**
     * 麦上主播
     */
    override val onlineUids: LiveData<List<Long>> get() = linkingMicUids

    /**
     * The status or error flag comes from the matching event subtype. The queue lists are applied
     * only when the event carries them, so an event without them keeps the previous lists.
     */
    fun onMicQueueEvent(et: ProtoEvents.MicQueueEvent) {
        if (et is ProtoEvents.MicStatusEvent) {
            micStatus.postValue(et.micStatus)
        } else if (et is ProtoEvents.ErrorStatusEvent) {
            errorStatus.postValue(et.errorStatus)
        }
        if (et.hasMicQueue()) {
            LogFacade.info(TAG, "update mic queue: ${et.micQueue}")
            micQueue.postValue(et.micQueue)
        }
        if (et.hasLinkingMicUids()) {
            LogFacade.info(TAG, "update linking mic uis: ${et.linkingMicUids}")
            linkingMicUids.postValue(et.linkingMicUids)
        }
    }

    /**
     * 上麦
     */
    override suspend fun fetchViewerUids(): ChatOperationResult {
        LogFacade.info(TAG, "join mic queue")
        val repo = currentChannelRepository() ?: return ChatOperationFailure("not joined yet")
        val result = protoManager().sendRequest(ProtoRequests.MicQueueRequest(repo.channelSid) as SendRequest)
        LogFacade.info(TAG, "join mic queue result: $result")
        // A return code of zero counts as success, and any other code becomes the failure message.
        return if (result == 0) ChatOperationSuccess else ChatOperationFailure("$result")
    }

    /**
     * 下麦
     */
    override suspend fun refreshState(): ChatOperationResult {
        LogFacade.info(TAG, "quit mic queue")
        val repo = currentChannelRepository() ?: return ChatOperationFailure("not joined yet")
        // action 1 leaves the queue
        protoManager().sendRequest(ProtoRequests.MicQueueRequest(repo.channelSid).apply { action = 1 } as SendRequest)
        // The send result is not checked, so once a channel exists this reports success.
        return ChatOperationSuccess
    }

    fun reset() {
        LogFacade.info(TAG, "reset")
        // Unlike postValue, setValue takes effect at once, and LiveData requires it to be called
        // on the main thread.
        micQueue.value = emptyList()
        linkingMicUids.value = emptyList()
        micStatus.value = false
        errorStatus.value = false
    }

}
