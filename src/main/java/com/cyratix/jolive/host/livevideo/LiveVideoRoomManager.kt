/*
 * Follows one live room: it fetches the room's publisher and interconnect lists, republishes them
 * on each room-info broadcast, and reports when the room's owner ends the live. startLive
 * registers the end-live broadcast and unicast listeners and the room-info listener, and launches
 * the first fetch. clear undoes each registration and empties the state, so the two are paired per
 * session. Both the fetch and the broadcasts feed updateOwnerUid. The owner uid it keeps filters
 * every end-live event before that event reaches observeEndLive.
 */
package com.cyratix.jolive.host.livevideo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cyratix.jolive.baseapi.live.info.EndLiveData
import com.cyratix.jolive.baseapi.live.info.JoInterconnectInfo
import com.cyratix.jolive.baseapi.live.info.JoLivePublishInfo
import com.cyratix.jolive.baseapi.live.info.JoLiveRoomInfo
import com.cyratix.jolive.baseapi.live.info.LiveRoomSource
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLivepublish
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLiveroom

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import tv.athena.klog.api.LogFacade
import tv.athena.live.api.IAthLiveRoom
import tv.athena.live.api.IRoomInfoComponentApi
import tv.athena.live.request.callback.FailureBody
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.callback.ResponseCallback
import tv.athena.live.request.callback.SuccessBody

private const val TAG = "JoLiveVideo"

class LiveVideoRoomManager(iAthLiveRoom: IAthLiveRoom) : LiveRoomSource {

    /**
     * The room-info component is resolved once per instance and serves every request and
     * registration below.
     */
    private val roomInfoApi =
        iAthLiveRoom.getLiveRoomComponentApi(IRoomInfoComponentApi::class.java)

    /**
     * Stays 0 until a room info naming a type-0 publisher arrives, and clear sets it back to 0.
     */
    private var ownerUid: Long = 0

    /**
     * These hold the handles returned by the register calls, which clear needs in order to
     * unregister.
     */
    private var endLiveBroadcastId: String? = null
    private var endLiveUnicastId: String? = null

    private val endLiveData = MutableLiveData<EndLiveData?>()

    override fun observeEndLive(): LiveData<EndLiveData?> = endLiveData

    private val roomInfoData = MutableLiveData<JoLiveRoomInfo?>()

    override fun observeRoomInfo(): LiveData<JoLiveRoomInfo?> = roomInfoData

    /**
     * The first fetch runs in a coroutine while the listeners are registered at once. An end-live
     * event that arrives before the fetch finishes is therefore compared against an owner uid of
     * 0.
     */
    fun startLive(sid: String, ssid: String) {
        endLiveBroadcastId = registerEndLiveBroadcastListener()
        GlobalScope.launch(Dispatchers.Main) {
            val localRoomInfo = fetchRoomInfo(sid, ssid)
            // A failed fetch posts null, and updateOwnerUid then leaves the owner uid unchanged.
            roomInfoData.postValue(localRoomInfo)
            updateOwnerUid(localRoomInfo)
            LogFacade.info(TAG, "onUpdateLiveRoomInfo getLiveRoomInfo:${localRoomInfo}")
        }

        endLiveUnicastId = registerEndLiveUnicastListener()
        addRoomInfoListener()
    }

    override suspend fun fetchRoomInfo(sid: String, ssid: String): JoLiveRoomInfo? {
        // suspendCoroutine turns the callback into a suspending result. A failure, or a response
        // whose baseResp does not pass LpfmResponseCodes.isSuccess, resumes with null instead of
        // throwing.
        return suspendCoroutine { cont ->
            val req = Lpfm2ClientLiveroom.GetLiveRoomInfoReq()
            req.sid = sid
            req.ssid = ssid
            roomInfoApi.getLiveRoomInfo(req, object :
                RequestResultCallback<Lpfm2ClientLiveroom.GetLiveRoomInfoResp> {
                override fun onFailure(ret: FailureBody) {
                    LogFacade.info(TAG, "getLiveRoomInfo failureBody:${ret}")
                    cont.resume(null)
                }

                override fun onSuccess(response: SuccessBody<Lpfm2ClientLiveroom.GetLiveRoomInfoResp>) {
                    LogFacade.info(TAG, "getLiveRoomInfo response:${response}")
                    if (LpfmResponseCodes.isSuccess(response.rsp?.baseResp)) {
                        // liveRoomInfo may be null here, in which case the mapper returns a room
                        // info with two empty lists.
                        val localRoomInfo = response.rsp?.liveRoomInfo.toLocalRoomInfo()
                        LogFacade.info(TAG, "getLiveRoomInfo joLiveRoomInfo:${localRoomInfo}")
                        cont.resume(localRoomInfo)
                    } else {
                        cont.resume(null)
                    }

                }
            })
        }

    }

    /**
     * A null receiver or null lists give empty lists, so this never returns null. For example, a
     * room with two publishers and no interconnects maps to two JoLivePublishInfo entries and an
     * empty interconnect list.
     */
    private fun Lpfm2ClientLiveroom.LiveRoomInfo?.toLocalRoomInfo(): JoLiveRoomInfo {
        // Entries keep the order of the server lists and carry only the user uid and the publish
        // or interconnect type.
        val publishList = mutableListOf<JoLivePublishInfo>()
        this?.livePublishInfos?.forEach {
            publishList.add(JoLivePublishInfo(it.user.uid, it.publishType))
        }
        val interconnectList = mutableListOf<JoInterconnectInfo>()
        this?.interconnectInfos?.forEach {
            interconnectList.add(JoInterconnectInfo(it.user.uid, it.interconnectBzType))
        }
        val localRoomInfo = JoLiveRoomInfo(publishList, interconnectList)
        return localRoomInfo
    }


    /**
     * Only end-live broadcasts whose uid matches ownerUid are posted, and a null payload is
     * ignored. The returned handle is kept for clear.
     */
    private fun registerEndLiveBroadcastListener(): String {
        LogFacade.info(TAG, "registerEndLiveBroadcast")
        return roomInfoApi.registerEndLiveBroadcast(object :
            ResponseCallback<Lpfm2ClientLivepublish.EndLiveBroadcast> {
            override fun onSuccess(successBody: SuccessBody<Lpfm2ClientLivepublish.EndLiveBroadcast>) {
                LogFacade.info(TAG, "registerEndLiveBroadcast successBody:${successBody}")
                successBody.rsp?.apply {
                    // ownerUid is set from the fetched room info and from room info broadcasts.
                    // Until either names a type-0 publisher, this compares against 0, and
                    // events for any other uid are dropped.
                    if (uid == ownerUid) {
                        endLiveData.postValue(
                            EndLiveData(
                                endLiveType, uid, sid, ssid, reason, extend
                            )
                        )
                    }
                }
            }
        })
    }

    private fun registerEndLiveUnicastListener(): String {
        LogFacade.info(TAG, "registerEndLiveUnicast")
        return roomInfoApi.registerEndLiveUnicast(object :
            ResponseCallback<Lpfm2ClientLivepublish.EndLiveUnicast> {
            override fun onSuccess(successBody: SuccessBody<Lpfm2ClientLivepublish.EndLiveUnicast>) {
                LogFacade.info(TAG, "registerEndLiveUnicast successBody:${successBody}")
                successBody.rsp?.apply {
                    // This applies the same owner filter as the broadcast listener, so an end-live
                    // unicast for the owner is reported the same way.
                    if (uid == ownerUid) {
                        endLiveData.postValue(
                            EndLiveData(
                                endLiveType, uid, sid, ssid, reason, extend
                            )
                        )
                    }
                }
            }
        })
    }


    /**
     * Kept as one field so that removeLiveRoomInfoListener in clear receives the same instance
     * that addRoomInfoListener registered.
     */
    private val roomInfoListener = object : IRoomInfoComponentApi.AbsLiveRoomInfoListener() {
        override fun onUpdateLiveRoomInfo(info: Lpfm2ClientLiveroom.UpdateLiveRoomInfoBroadcast) {
            super.onUpdateLiveRoomInfo(info)
            // Each broadcast replaces the whole room info, and a broadcast without liveRoomInfo
            // posts empty lists.
            val localRoomInfo = info.liveRoomInfo.toLocalRoomInfo()
            LogFacade.info(TAG, "onUpdateLiveRoomInfo joLiveRoomInfo:${localRoomInfo}")
            roomInfoData.postValue(localRoomInfo)

            // If a broadcast has no type-0 publisher, the previous owner uid is kept.
            updateOwnerUid(localRoomInfo)
        }
    }

    private fun addRoomInfoListener() {
        roomInfoApi.addLiveRoomInfoListener(roomInfoListener)
    }


    // Takes the uid of the first publisher whose publishType is 0
    private fun updateOwnerUid(liveRoomInfo: JoLiveRoomInfo?) {
        // A null room info or list, or a list with no type-0 entry, leaves ownerUid unchanged. For
        // publishers (uid 11, type 1), (22, 0) and (33, 0), the loop stops at index 1 and the
        // owner becomes 22.
        liveRoomInfo?.run {
            publishList?.apply {
                for (i in 0 until size) {
                    if (this[i].publishType == 0) {
                        ownerUid = this[i].uid
                        break
                    }
                }
            }
        }
    }

    fun clear() {
        LogFacade.info(TAG, "BaseStartLiveImpl clear")
        // Each unregister runs only if startLive stored a handle.
        endLiveBroadcastId?.apply {
            roomInfoApi.unRegisterEndLiveBroadcast(this)
        }
        endLiveUnicastId?.apply {
            roomInfoApi.unRegisterEndLiveUnicast(this)
        }
        roomInfoApi.removeLiveRoomInfoListener(roomInfoListener)
        // setValue clears both LiveData at once, which LiveData allows only on the main thread.
        endLiveData.value = null
        roomInfoData.value = null
        // With the owner reset, a later session compares end-live events against 0 until its own
        // room info arrives.
        ownerUid = 0
    }

}
