/*
 * Routes link-mic invite, result and update events from two signalling sources to registered
 * listeners on the main thread. Attaching a component registers seven callbacks with the
 * component's internal API and keeps the token each registration returns. Detaching unregisters
 * with those tokens and empties the listener set. New-protocol messages arrive already decoded and
 * are forwarded unchanged. Old-protocol packets are read into one reused packet object per kind,
 * filtered, and rebuilt as new-protocol messages. Every delivery is posted to the main looper and
 * walks whatever listeners are in the set when the posted work runs.
 */
package tv.athena.live.component.linkmic

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.protobuf.nano.MessageNano
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLiveinterconnect
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientUser
import tv.athena.live.api.ILinkMicComponentApi
import tv.athena.live.api.ILinkMicInternalComponentApi
import tv.athena.live.base.mvvm.ComponentHolder
import tv.athena.live.component.LinkMicComponent
import tv.athena.live.oldyyp.InnerChannelLinkMicInviteUnicast
import tv.athena.live.oldyyp.OldNewTransContacts
import tv.athena.live.oldyyp.PacketReader
import tv.athena.live.oldyyp.TransChannelLinkMicInviteUnicast
import tv.athena.live.oldyyp.TransChannelLinkMicUpdateUnicast
import tv.athena.live.request.callback.ResponseCallback
import tv.athena.live.request.callback.SuccessBody
import tv.athena.live.streambase.services.core.PackBuffer
import tv.athena.live.utils.AthLiveLog

/**
 * Listeners receive events only between attachComponent, which routes through bindComponent, and
 * detachComponent. Event delivery runs on the main thread, but addListener and removeListener
 * change the set on whichever thread calls them.
 */
class LinkMicViewModel: ComponentHolder<LinkMicComponent>() {

    companion object {
        const val TAG = "AthLiveApi: LinkMicViewModel blm=="

        const val TYPE_REQUEST = 1
        const val TYPE_RESPOND = 2
    }

    /**
     * Unpacks an old-protocol unicast into the reused packet from [createUnicast]
     * and passes it to [handleUnicast]; unpack errors are only logged.
     */
    abstract class LinkMicUnicastCallback<T : PacketReader> : ResponseCallback<MessageNano> {
        abstract fun createUnicast(): T
        abstract fun handleUnicast(unicast: T)

        /**
         * Old-protocol data reaches subclasses only through this method. A read or handling
         * exception is caught and logged, so one malformed packet cannot stop later packets from
         * being processed.
         */
        final override fun onUnpack(unpack: PackBuffer): Boolean {
            val unicast = createUnicast()
            try {
                unicast.readFrom(unpack)
                handleUnicast(unicast)
            } catch (e: Exception) {
                AthLiveLog.errorFormat(
                    TAG,
                    "OldServiceLinkMicCallback.unpack error: \n${Log.getStackTraceString(e)}"
                )
            }
            // This reports true whether reading and handling succeeded or threw.
            return true
        }

        /**
         * This does nothing; everything a subclass delivers comes from onUnpack.
         */
        final override fun onSuccess(successBody: SuccessBody<MessageNano>) {

        }


    }

    /**
     * This is null until bindComponent runs, and stays null if the component has no api. While it
     * is null, every register call leaves its token null, so nothing is registered and
     * detachComponent has nothing to unregister.
     */
    private var linkMicApi: ILinkMicInternalComponentApi? = null

    /**
     * Each of these three packet objects is shared by every unpack of its kind, and each read
     * overwrites the previous contents. The handlers copy the fields into freshly built messages
     * before posting, so the posted work never reads these shared objects.
     */
    private val transChannelInviteUnicast: TransChannelLinkMicInviteUnicast =
        TransChannelLinkMicInviteUnicast()
    private val innerChannelInviteUnicast: InnerChannelLinkMicInviteUnicast =
        InnerChannelLinkMicInviteUnicast()
    private val transChannelUpdateUnicast: TransChannelLinkMicUpdateUnicast =
        TransChannelLinkMicUpdateUnicast()

    /**
     * Each token is returned by the matching register call and later passed back to the matching
     * unregister call in detachComponent.
     */
    private var transChannelInviteToken: String? = null
    private var innerChannelInviteToken: String? = null
    private var transChannelUpdateToken: String? = null

    private var inviteLiveInterconnectToken: String? = null
    private var liveInterconnectResultToken: String? = null
    private var interconnectUpdateToken: String? = null
    private var liveInterconnectUpdateToken: String? = null

    /**
     * Because this is a set, a listener can be held only once, judged by its equals and hashCode.
     * Iteration order is not registration order.
     */
    private val listeners: HashSet<ILinkMicComponentApi.AbsLinkMicListener> = HashSet()
    /**
     * Every listener callback in this class is posted through this handler, so listeners always
     * run on the main thread, even when the network callback fires elsewhere.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun attachComponent(component: LinkMicComponent) {
        bindComponent(component)
    }

    fun bindComponent(component: LinkMicComponent) {
        // Calls super.attachComponent before registering, so `component` is set before any handler reads
        // it.
        super.attachComponent(component)
        AthLiveLog.info(TAG, "onCreate")

        // A null api yields a null linkMicApi. A non-null api that does not also implement the
        // internal interface makes this cast throw.
        linkMicApi = component.api as ILinkMicComponentApi? as ILinkMicInternalComponentApi?
        registerTransChannelLinkMicInvite()
        registerInnerChannelLinkMicInvite()
        registerTranChannelLinkMicUpdate()

        registerInviteLiveInterconnect()
        registerLiveInterconnectResult()
        registerInterconnectUpdate()
        registerLiveInterconnectUpdate()
    }

    override fun detachComponent() {
        AthLiveLog.info(TAG, "onDestroy")
        // A null token means that registration was never made, so it is skipped instead of being
        // unregistered.
        transChannelInviteToken?.let {
            linkMicApi?.unregisterTransChannelLinkMicInviteUnicast(it)
        }
        innerChannelInviteToken?.let {
            linkMicApi?.unregisterInnerChannelLinkMicInviteUnicast(it)
        }
        transChannelUpdateToken?.let {
            linkMicApi?.unregisterTranChannelLinkMicUpdateUnicast(it)
        }
        inviteLiveInterconnectToken?.let {
            linkMicApi?.unRegisterInviteLiveInterconnectUnicast(it)
        }
        liveInterconnectResultToken?.let {
            linkMicApi?.unRegisterLiveInterconnectResultUnicast(it)
        }
        interconnectUpdateToken?.let {
            linkMicApi?.unRegisterInterconnectUpdateUnicast(it)
        }
        liveInterconnectUpdateToken?.let {
            linkMicApi?.unRegisterLiveInterconnectUpdateBroadcast(it)
        }

        // Posted runnables read the set only when they run. Clearing it here therefore also
        // silences deliveries that were posted before detach but have not run yet.
        listeners.clear()

        super.detachComponent()
    }


    /**
     * This forwards the already decoded new-protocol invite to each listener unchanged.
     */
    inner class InviteUnicastCallback : ResponseCallback<Lpfm2ClientLiveinterconnect.InviteLiveInterconnectUnicast> {
        override fun onUnpack(unpack: PackBuffer): Boolean {
            // This keeps the interface's default unpack behaviour. Only onSuccess adds logic.
            return super.onUnpack(unpack)
        }

        override fun onSuccess(
            successBody: SuccessBody<Lpfm2ClientLiveinterconnect.InviteLiveInterconnectUnicast>
        ) {
            AthLiveLog.info(TAG, "InviteLiveInterconnectUnicast, successBody = $successBody")
            // When the body carries no message, nothing is posted and no listener is called.
            val unicast = successBody.rsp ?: return
            mainHandler.post {
                listeners.forEach { listener ->
                    listener.onInviteLiveInterconnectUnicast(unicast)
                }
            }
        }
    }

    /**
     * This forwards the decoded invite result as is. A null rsp is dropped, in the same way as in
     * InviteUnicastCallback.
     */
    inner class InviteResultUnicastCallback : ResponseCallback<Lpfm2ClientLiveinterconnect.InviteLiveInterconnectResultUnicast> {
        override fun onUnpack(unpack: PackBuffer): Boolean {
            return super.onUnpack(unpack)
        }

        override fun onSuccess(
            successBody: SuccessBody<Lpfm2ClientLiveinterconnect.InviteLiveInterconnectResultUnicast>
        ) {
            AthLiveLog.info(TAG, "InviteLiveInterconnectResultUnicast, successBody = $successBody")
            val unicast = successBody.rsp ?: return
            mainHandler.post {
                listeners.forEach { listener ->
                    listener.onInviteLiveInterconnectResultUnicast(unicast)
                }
            }
        }
    }

    /**
     * This forwards the decoded per-user update unicast unchanged, and drops it when rsp is null.
     */
    inner class InterconnectUpdateUnicastCallback : ResponseCallback<Lpfm2ClientLiveinterconnect.LiveInterconnectUpdateUnicast> {
        override fun onUnpack(unpack: PackBuffer): Boolean {
            return super.onUnpack(unpack)
        }

        override fun onSuccess(
            successBody: SuccessBody<Lpfm2ClientLiveinterconnect.LiveInterconnectUpdateUnicast>
        ) {
            AthLiveLog.info(TAG, "LiveInterconnectUpdateUnicast, successBody = $successBody")
            val unicast = successBody.rsp ?: return
            mainHandler.post {
                listeners.forEach { listener ->
                    listener.onLiveInterconnectUpdateUnicast(unicast)
                }
            }
        }
    }

    /**
     * This forwards the decoded update broadcast to the broadcast callback, not to the unicast
     * one.
     */
    inner class UpdateBroadcastCallback : ResponseCallback<Lpfm2ClientLiveinterconnect.LiveInterconnectUpdateBroadcast> {
        override fun onUnpack(unpack: PackBuffer): Boolean {
            return super.onUnpack(unpack)
        }

        override fun onSuccess(
            successBody: SuccessBody<Lpfm2ClientLiveinterconnect.LiveInterconnectUpdateBroadcast>
        ) {
            AthLiveLog.info(TAG, "LiveInterconnectUpdateBroadcast, successBody = $successBody")
            val broadcast = successBody.rsp ?: return
            mainHandler.post {
                listeners.forEach { listener ->
                    listener.onLiveInterconnectUpdateBroadcast(broadcast)
                }
            }
        }
    }

    /**
     * Each of these four methods stores the token returned by registering a fresh callback
     * instance. If linkMicApi is null, the token stays null.
     */
    private fun registerInviteLiveInterconnect() {
        inviteLiveInterconnectToken =
            linkMicApi?.registerInviteLiveInterconnectUnicast(InviteUnicastCallback())
    }

    private fun registerLiveInterconnectResult() {
        liveInterconnectResultToken =
            linkMicApi?.registerLiveInterconnectResultUnicast(InviteResultUnicastCallback())
    }

    private fun registerInterconnectUpdate() {
        interconnectUpdateToken =
            linkMicApi?.registerInterconnectUpdateUnicast(InterconnectUpdateUnicastCallback())
    }

    private fun registerLiveInterconnectUpdate() {
        liveInterconnectUpdateToken =
            linkMicApi?.registerLiveInterconnectUpdateBroadcast(UpdateBroadcastCallback())
    }


    private fun registerTransChannelLinkMicInvite() {
        // Old-protocol trans-channel invites are converted into the new invite or invite-result
        // messages, depending on the operation code.
        transChannelInviteToken = linkMicApi?.registerTransChannelLinkMicInviteUnicast(object : LinkMicUnicastCallback<PacketReader>() {
            override fun createUnicast(): PacketReader {
                return loadTransChannelInviteUnicast()
            }

            override fun handleUnicast(unicast: PacketReader) {
                // The cast holds because createUnicast always hands back
                // transChannelInviteUnicast.
                handleTransChannelInviteUnicast(unicast as TransChannelLinkMicInviteUnicast)
            }

            fun loadTransChannelInviteUnicast(): TransChannelLinkMicInviteUnicast {
                return transChannelInviteUnicast
            }

            fun handleTransChannelInviteUnicast(unicast: TransChannelLinkMicInviteUnicast) {
                // A packet whose extendInfo has fromLpfm2 set to "1" is dropped before conversion,
                // so no listener sees it through this path.
                if (unicast.extendInfo.get("fromLpfm2") == "1") {
                    AthLiveLog.info(TAG, "TransChannelLinkMicInviteUnicast.onUnpackResult: Ignore because from new server")
                    return
                }

                val uid = (component as LinkMicComponent?)?.host?.viewModel?.myUid ?: 0L
                if (uid == 0L) {
                    AthLiveLog.warn(
                        TAG, "TransChannelLinkMicInviteUnicast.onUnpackResult: uid is 0 so return")
                }

                AthLiveLog.info(TAG, "TransChannelLinkMicInviteUnicast.onUnpackResult: $unicast")

                // A null operation becomes 0. Request and cancel codes produce an invite event,
                // and agree and reject codes produce a result event. Any other code produces
                // nothing.
                val operation = unicast.operation?.toInt() ?: 0
                if (operation == OldNewTransContacts.LIANMAI_OPERATION.loRequestLianmai.code
                    || operation == OldNewTransContacts.LIANMAI_OPERATION.loCancelLianmai.code
                ) {
                    val inviteUnicast = Lpfm2ClientLiveinterconnect.InviteLiveInterconnectUnicast()
                    // One message type carries both cases. A cancel code sets isCancelInvite to
                    // true, and a request code sets it to false.
                    inviteUnicast.isCancelInvite = (unicast.operation?.toInt() ?: 0) == OldNewTransContacts.LIANMAI_OPERATION.loCancelLianmai.code
                    inviteUnicast.inviterSid = unicast.targetTopCid?.toString()
                    // This path tags its messages with interconnectBzType 2. The inner-channel
                    // path uses 1.
                    inviteUnicast.interconnectBzType = 2
                    inviteUnicast.inviterSsid = unicast.targetSubCid?.toString()
                    inviteUnicast.inviterUserInfo = Lpfm2ClientUser.UserInfo()
                    // A null targetUid gives uid 0.
                    inviteUnicast.inviterUserInfo.uid = unicast.targetUid?.toLong()?: 0L
                    // Avatar and nickname come from extendInfo, and a missing key leaves them
                    // null. On the next lines, cancel_type is parsed as an int, so "2" becomes 2,
                    // while a missing or non-numeric value such as "x" becomes 0.
                    inviteUnicast.inviterUserInfo.avatarUrl = unicast.extendInfo.get("ui_invite_headurl") as String?
                    inviteUnicast.inviterUserInfo.nickName = unicast.extendInfo.get("ui_invite_name") as String?
                    inviteUnicast.cancelType = (unicast.extendInfo.get("cancel_type") as String?)?.toIntOrNull() ?: 0

                    // The posted lambda captures only inviteUnicast, which is built fresh for each
                    // packet.
                    mainHandler.post {
                        listeners.forEach { listener ->
                            listener.onInviteLiveInterconnectUnicast(inviteUnicast)
                        }
                    }
                } else if (operation == OldNewTransContacts.LIANMAI_OPERATION.loAgreeLianmai.code
                    || operation == OldNewTransContacts.LIANMAI_OPERATION.loRejuctLianmai.code
                ) {
                    // isAccept is true only for the agree code, so a reject gives false. No
                    // timestamp is set on this path, unlike the inner-channel results.
                    val resultUnicast = Lpfm2ClientLiveinterconnect.InviteLiveInterconnectResultUnicast()
                    resultUnicast.isAccept = (unicast.operation?.toInt() ?: 0) == OldNewTransContacts.LIANMAI_OPERATION.loAgreeLianmai.code
                    resultUnicast.inviteeSid = unicast.targetTopCid?.toString()
                    resultUnicast.inviteeSsid = unicast.targetSubCid?.toString()
                    resultUnicast.inviteeUserInfo = Lpfm2ClientUser.UserInfo()
                    resultUnicast.interconnectBzType = 2
                    resultUnicast.inviteeUserInfo.uid = unicast.targetUid?.toLong()?: 0L
                    resultUnicast.inviteeUserInfo.avatarUrl = unicast.extendInfo.get("ui_invite_headurl") as String?
                    resultUnicast.inviteeUserInfo.nickName = unicast.extendInfo.get("ui_invite_name") as String?

                    mainHandler.post {
                        listeners.forEach { listener ->
                            listener.onInviteLiveInterconnectResultUnicast(resultUnicast)
                        }
                    }
                }
            }
        })
    }

    private fun registerInnerChannelLinkMicInvite() {
        // Old-protocol inner-channel packets are converted by type. A request becomes an invite
        // event, accept and refuse become result events, and a cancel becomes an invite event with
        // isCancelInvite set.
        innerChannelInviteToken =
            linkMicApi?.registerInnerChannelLinkMicInviteUnicast(object : LinkMicUnicastCallback<PacketReader>() {
                override fun createUnicast(): PacketReader {
                    return loadInnerChannelInviteUnicast()
                }

                override fun handleUnicast(unicast: PacketReader) {
                    // The cast holds because createUnicast always hands back
                    // innerChannelInviteUnicast.
                    handleInnerChannelInviteUnicast(unicast as InnerChannelLinkMicInviteUnicast)
                }

                fun loadInnerChannelInviteUnicast(): InnerChannelLinkMicInviteUnicast {
                    return innerChannelInviteUnicast
                }

                fun handleInnerChannelInviteUnicast(unicast: InnerChannelLinkMicInviteUnicast) {
                    // This applies the same fromLpfm2 filter as the trans-channel handler.
                    if (unicast.extendInfo.get("fromLpfm2") == "1") {
                        AthLiveLog.info(TAG, "InnerChannelLinkMicInviteUnicast.onUnpackResult: Ignore because from new server")
                        return
                    }

                    val uid = (component as LinkMicComponent?)?.host?.viewModel?.myUid ?: 0L
                    if (uid == 0L) {
                        AthLiveLog.warn(
                            TAG, "InnerChannelLinkMicInviteUnicast.onUnpackResult: uid is 0 so return")
                    }

                    AthLiveLog.info(TAG, "InnerChannelLinkMicInviteUnicast.onUnpackResult: $unicast")

                    // type 0: invite request, type 1: response (0 accept, 1 refuse, 2 cancel)
                    if (unicast.type?.toInt() == 0) {
                        val requestUnicast = Lpfm2ClientLiveinterconnect.InviteLiveInterconnectUnicast()
                        requestUnicast.inviterUserInfo = Lpfm2ClientUser.UserInfo()
                        // Only the uid is filled in. This path sets no avatar or nickname.
                        requestUnicast.inviterUserInfo?.uid = unicast.inviter?.toLong()?: 0L
                        requestUnicast.inviterSsid = unicast.scid?.toString()
                        // On this path, tcid maps to sid and scid maps to ssid, for requests and
                        // results alike.
                        requestUnicast.inviterSid = unicast.tcid?.toString()
                        requestUnicast.interconnectBzType = 1
                        AthLiveLog.info(TAG, "InnerChannelLinkMicInviteUnicast: TYPE_REQUEST")
                        mainHandler.post {
                            listeners.forEach { listener ->
                                listener.onInviteLiveInterconnectUnicast(requestUnicast)
                            }
                        }
                    } else if (unicast.type?.toInt() == 1) {
                        // A null respond, or any value outside 0 to 2, reaches the empty else
                        // branch and posts nothing.
                        when (unicast.respond?.toInt()) {
                            0 -> {
                                val acceptResult = Lpfm2ClientLiveinterconnect.InviteLiveInterconnectResultUnicast()
                                acceptResult.isAccept = true
                                acceptResult.inviteeSid = unicast.tcid?.toString()
                                acceptResult.inviteeSsid = unicast.scid?.toString()
                                acceptResult.inviteeUserInfo = Lpfm2ClientUser.UserInfo()
                                acceptResult.interconnectBzType = 1
                                acceptResult.inviteeUserInfo?.uid = unicast.invitee?.toLong()?: 0L
                                // The timestamp is the local clock at conversion time, not a value
                                // read from the packet.
                                acceptResult.timestamp = System.currentTimeMillis()

                                AthLiveLog.info(TAG, "InnerChannelLinkMicInviteUnicast: TYPE_RESPOND")
                                mainHandler.post {
                                    listeners.forEach { listener ->
                                        listener.onInviteLiveInterconnectResultUnicast(acceptResult)
                                    }
                                }
                            }
                            1 -> {
                                val refuseResult = Lpfm2ClientLiveinterconnect.InviteLiveInterconnectResultUnicast()
                                // This mirrors the accept branch, except that isAccept is false.
                                refuseResult.isAccept = false
                                refuseResult.inviteeSid = unicast.tcid?.toString()
                                refuseResult.inviteeSsid = unicast.scid?.toString()
                                refuseResult.inviteeUserInfo = Lpfm2ClientUser.UserInfo()
                                refuseResult.interconnectBzType = 1
                                refuseResult.inviteeUserInfo?.uid = unicast.invitee?.toLong()?: 0L
                                refuseResult.timestamp = System.currentTimeMillis()

                                AthLiveLog.info(TAG, "InnerChannelLinkMicInviteUnicast: RESPOND_REFUSE")
                                mainHandler.post {
                                    listeners.forEach { listener ->
                                        listener.onInviteLiveInterconnectResultUnicast(refuseResult)
                                    }
                                }
                            }
                            2 -> {
                                // A cancel is delivered as an invite event with isCancelInvite
                                // true, not as a result event, so listeners see it through
                                // onInviteLiveInterconnectUnicast.
                                val cancelUnicast = Lpfm2ClientLiveinterconnect.InviteLiveInterconnectUnicast()
                                cancelUnicast.isCancelInvite = true
                                cancelUnicast.inviterUserInfo = Lpfm2ClientUser.UserInfo()
                                cancelUnicast.inviterUserInfo?.uid = unicast.inviter?.toLong()?: 0L
                                cancelUnicast.inviterSsid = unicast.scid?.toString()
                                cancelUnicast.inviterSid = unicast.tcid?.toString()
                                cancelUnicast.interconnectBzType = 1
                                // For example, a reason parsed as the lcrCancelByStopLiving code
                                // maps to 2, while the LasttShow and Sys codes both map to 3. The
                                // user code, and any other value, map to 0. A missing or
                                // non-numeric reason becomes -1, which falls to 0 unless -1 equals
                                // one of the listed codes.
                                val cancelReason = (unicast.extendInfo.get("cancel_reason") as String?)?.toIntOrNull() ?: -1
                                if (cancelReason == OldNewTransContacts.LIANMAI_CANCEL_REASON.lcrCancelByUser.code) {
                                    cancelUnicast.cancelType = 0
                                } else if (cancelReason == OldNewTransContacts.LIANMAI_CANCEL_REASON.lcrCancelByLasttShow.code) {
                                    cancelUnicast.cancelType = 3
                                } else if (cancelReason == OldNewTransContacts.LIANMAI_CANCEL_REASON.lcrCancelBySys.code) {
                                    cancelUnicast.cancelType = 3
                                } else if (cancelReason == OldNewTransContacts.LIANMAI_CANCEL_REASON.lcrCancelByStopLiving.code) {
                                    cancelUnicast.cancelType = 2
                                } else {
                                    cancelUnicast.cancelType = 0
                                }

                                AthLiveLog.info(TAG, "InnerChannelLinkMicInviteUnicast: RESPOND_CANCEL")
                                mainHandler.post {
                                    listeners.forEach { listener ->
                                        listener.onInviteLiveInterconnectUnicast(cancelUnicast)
                                    }
                                }
                            }
                            else -> {

                            }
                        }
                    }
                }
            })
    }

    private fun registerTranChannelLinkMicUpdate() {
        // Old-protocol trans-channel updates are rebuilt as a new update unicast and a new update
        // broadcast, and each listener receives both.
        transChannelUpdateToken = linkMicApi?.registerTranChannelLinkMicUpdateUnicast(object : LinkMicUnicastCallback<PacketReader>() {
            override fun createUnicast(): PacketReader {
                return loadTransChannelUpdateUnicast()
            }

            override fun handleUnicast(unicast: PacketReader) {
                handleTransChannelUpdateUnicast(unicast as TransChannelLinkMicUpdateUnicast)
            }

            fun loadTransChannelUpdateUnicast(): TransChannelLinkMicUpdateUnicast {
                return transChannelUpdateUnicast
            }

            fun handleTransChannelUpdateUnicast(unicast: TransChannelLinkMicUpdateUnicast) {
                if (unicast.extendInfo.get("fromLpfm2") == "1") {
                    AthLiveLog.info(TAG, "TransChannelLinkMicUpdateUnicast.onUnpackResult: Ignore because from new server")
                    return
                }

                AthLiveLog.info(TAG, "TransChannelLinkMicUpdateUnicast.onUnpackResult: $unicast")

                // Each packet yields exactly two entries: one for uid1 with topSid and subSid, and
                // one for uid2 with topSid2 and subSid2.
                val updateInfos = mutableListOf<Lpfm2ClientLiveinterconnect.LiveInterconnectUpdateInfo>()
                var updateInfo = Lpfm2ClientLiveinterconnect.LiveInterconnectUpdateInfo()
                // Both entries take their connectStatus from the single state field, and a null
                // state gives 0.
                updateInfo.connectStatus = unicast.state?.toInt() ?: 0
                updateInfo.uid = unicast.uid1?.toLong()?: 0L
                updateInfo.sid = unicast.topSid?.toString()
                updateInfo.ssid = unicast.subSid?.toString()
                updateInfo.endType = 0
                updateInfos.add(updateInfo)
                // A new object is needed here. Reusing the first one would overwrite it, and the
                // list would then hold the same entry twice.
                updateInfo = Lpfm2ClientLiveinterconnect.LiveInterconnectUpdateInfo()
                updateInfo.connectStatus = unicast.state?.toInt() ?: 0
                updateInfo.uid = unicast.uid2?.toLong()?: 0L
                updateInfo.sid = unicast.topSid2?.toString()
                updateInfo.ssid = unicast.subSid2?.toString()
                updateInfo.endType = 0
                updateInfos.add(updateInfo)

                // The connecting info always holds two default LiveInterconnectInfo entries, with
                // no fields copied from the packet.
                val connectingInfo = Lpfm2ClientLiveinterconnect.LiveInterconnectingInfo()
                connectingInfo.connectInfos = arrayOf(
                    Lpfm2ClientLiveinterconnect.LiveInterconnectInfo(),
                    Lpfm2ClientLiveinterconnect.LiveInterconnectInfo()
                )

                val updateUnicast = Lpfm2ClientLiveinterconnect.LiveInterconnectUpdateUnicast()
                // toTypedArray builds two separate arrays, but they hold the same entry objects.
                // The unicast and the broadcast also share connectingInfo, so a listener that
                // mutates one message changes the other.
                updateUnicast.updateInfos = updateInfos.toTypedArray()
                updateUnicast.connectingInfo = connectingInfo

                val updateBroadcast = Lpfm2ClientLiveinterconnect.LiveInterconnectUpdateBroadcast()
                updateBroadcast.updateInfos = updateInfos.toTypedArray()
                updateBroadcast.connectingInfo = connectingInfo

                // Within a single posted runnable, each listener gets the unicast first and then
                // the broadcast.
                mainHandler.post {
                    listeners.forEach { listener ->
                        listener.onLiveInterconnectUpdateUnicast(updateUnicast)
                        listener.onLiveInterconnectUpdateBroadcast(updateBroadcast)
                    }
                }
            }
        })
    }

    /**
     * Adding a listener that is already present has no effect, so each listener receives each
     * event at most once.
     */
    fun addListener(listener: ILinkMicComponentApi.AbsLinkMicListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Removing a listener that is not present does nothing. A listener removed before a pending
     * post runs will not receive that event.
     */
    fun removeListener(listener: ILinkMicComponentApi.AbsLinkMicListener) {
        listeners.remove(listener)
    }

}
