/*
 * Connects the app to a remote service channel. It sets up HTTP DNS and the service SDK once,
 * subscribes to broadcast groups, binds a user with a token, and sends protobuf requests, turning
 * SDK callbacks into suspend results. Incoming broadcast and unicast events arrive through
 * MessageCenter-bound methods and are routed by function name to listeners kept in two maps. Those
 * maps are replaced whole rather than mutated. Handler updates and event dispatch are launched on
 * the main dispatcher. joinGroups, sendBroadcastMessage and sendRequest read ensureInit first, so
 * setup and event registration happen on the first of these calls.
 */
package com.cyratix.jolive.host.service

import com.google.protobuf.nano.MessageNano
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.broadcast.BroadcastListener
import com.cyratix.jolive.baseapi.broadcast.JocServiceBroadcastEvent
import com.cyratix.jolive.baseapi.broadcast.ServiceClient
import com.cyratix.jolive.baseapi.broadcast.ServiceEventListener
import com.cyratix.jolive.baseapi.broadcast.ServiceGroupType
import com.cyratix.jolive.baseapi.broadcast.ServiceMessage
import com.cyratix.loginsdk.LoginSdkManager
import com.yy.gslbsdk.HttpDnsService
import com.yy.platform.baseservice.IChannelListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.AxisCenter
import tv.athena.core.bus.MessageCenter
import tv.athena.klog.api.KLog
import tv.athena.service.api.BindResponse
import tv.athena.service.api.DataResponse
import tv.athena.service.api.GroupType
import tv.athena.service.api.IBindCallback
import tv.athena.service.api.IDataCallback
import tv.athena.service.api.ISubscribeGroupTypeCallback
import tv.athena.service.api.ISvcService
import tv.athena.service.api.Service
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.event.ServiceBroadcastEvent
import tv.athena.service.api.event.ServiceUnicastEvent
import tv.athena.util.isBlankText

/**
 * desc   :  服务基础实现
 */
class ServiceImp : ServiceClient {
    companion object {
        private const val TAG: String = "ServiceImp"
        private const val PROTOCOL: String = "protobuf"

        /**
         * HTTP DNS account id passed as the second argument to HttpDnsService.getService.
         */
        private const val APP_ID = "YOUR_HTTPDNS_APP_ID"

        /**
         * The same area code goes to both HttpDnsService and the service SDK config, so the two
         * stay in one region.
         */
        private const val AREA_CODE = "CN"
    }

    /**
     * This getter is re-read on every access; ensureInit takes it once, turns it into a String and
     * back into a Long for setAppId.
     */
    private val uid: Long
        get() = AppInjector.channelState.appId

    private val appName: String = "JoLive"

    private val version: String
        get() = AppInjector.userInfo.nickname

    /**
     * Read only for its side effects. Kotlin's default lazy runs this block once, thread-safely,
     * on the first access to ensureInit.
     */
    private val ensureInit by lazy {
        // Locals take a single snapshot of the getter-backed values, so the headers and the app id
        // all come from one read.
        val uid = uid
        val appName = appName
        val version = version
        val appId = uid.toString()
        HttpDnsService.getService(
            AppInjector.application,
            APP_ID,
            null,
            null,
            AREA_CODE
        )

        // The !! throws NullPointerException if no ISvcService is registered, which aborts the
        // initialisation.
        AxisCenter.getService(ISvcService::class.java)!!.config().let {
            val headers = HashMap<String, String>()
            // Blank values are left out. If both are blank the map stays empty and
            // setDefaultHeaders is skipped. For example, appName "JoLive" with a blank version
            // sends only compAppid.
            if (!appName.isBlankText()) {
                headers["compAppid"] = appName
            }
            if (!version.isBlankText()) {
                headers["version"] = version
            }
            if (headers.size > 0) {
                it.setDefaultHeaders(headers)
            }
            // apply() commits the app id and area code chained onto the config.
            it.setAppId(appId.toLong()).setAreaCode(AREA_CODE).apply()
        }
        // This registration is what lets the @MessageBinding methods below receive events. It only
        // happens on the first ensureInit, so events before that do not reach this class.
        MessageCenter.register(this)
    }

    /**
     * These are read-only maps that get reassigned. A dispatch coroutine that has already read one
     * keeps a consistent snapshot even if it is replaced later.
     */
    private var broadcastHandlers: Map<String, ServiceEventListener> = mapOf()
    private var unicastHandlers: Map<String, BroadcastListener> = mapOf()

    /**
     * SupervisorJob keeps one failed launched block from cancelling the scope or other launched
     * work.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun updateServiceHandlers(handlers: Map<String, ServiceEventListener>) {
        scope.launch {
            KLog.i(TAG, "register broadcast event handlers, size: ${handlers.size}")
            // += builds a new map in which incoming keys override existing ones. For example, {a}
            // plus {a', b} gives {a', b}.
            broadcastHandlers += handlers
            KLog.i(TAG, "register broadcast event handlers, after size: ${broadcastHandlers.size}")
        }
    }

    override fun addServiceHandler(functionName: String, handler: ServiceEventListener) {
        scope.launch {
            KLog.i(TAG, "register broadcast event, function: $functionName")
            // Copy, set, then reassign. A second registration under the same name replaces the
            // first handler.
            broadcastHandlers = broadcastHandlers.toMutableMap().apply {
                this[functionName] = handler
            }
            KLog.i(TAG, "register broadcast event handlers, after size: ${broadcastHandlers.size}")
        }
    }

    override fun clearServiceHandlers() {
        // Runs at once on the caller's thread rather than being launched. An add or update
        // launched earlier but not yet run will still apply after this clear.
        broadcastHandlers = mapOf()
    }

    override fun joinGroups(groupList: ArrayList<ServiceGroupType>) {
        ensureInit
        KLog.i(TAG, "subscribe broadcasts, groupList: $groupList")
        // Each ServiceGroupType becomes one GroupType, with its groupType used for both
        // constructor arguments. An empty list subscribes to an empty list. The result is reported
        // only to SubscribeCallback's log.
        Service.subscribeBroadcast(ArrayList<GroupType>().apply {
            groupList.forEach {
                this.add(GroupType(it.groupType, it.groupType))
            }
        }, SubscribeCallback())
    }

    override fun leaveGroups(groupList: ArrayList<ServiceGroupType>) {
        KLog.i(TAG, "unsubscribe broadcasts, groupList: $groupList")
        // Builds GroupType entries the same way as joinGroups, but does not touch ensureInit.
        Service.unsubscribeBroadcast(ArrayList<GroupType>().apply {
            groupList.forEach {
                this.add(GroupType(it.groupType, it.groupType))
            }
        }, UnsubscribeCallback())
    }

    override fun registerListener(
        functionName: String,
        handler: BroadcastListener
    ) {
        // Same copy-and-replace scheme as addServiceHandler, applied to the unicast map.
        scope.launch {
            KLog.i(TAG, "register unicast event, function: $functionName")
            unicastHandlers = unicastHandlers.toMutableMap().apply {
                this[functionName] = handler
            }
            KLog.i(TAG, "register unicast event handlers, after size: ${unicastHandlers.size}")
        }
    }

    /**
     * Invoked through MessageCenter once ensureInit has registered this object. The work is
     * launched on the scope so the map read and the handler call happen on the main dispatcher.
     */
    @MessageBinding
    fun onServiceBroadcastEvent(event: ServiceBroadcastEvent) {
        scope.launch {
            // Routing uses funcName only. Group type and group id are passed through to the
            // listener but do not pick it. An unknown name is logged at debug level and dropped.
            broadcastHandlers[event.funcName]?.apply {
                KLog.i(TAG, "onServiceBroadcastEvent handle event: $event")
                this.onServiceEvent(
                    JocServiceBroadcastEvent(
                        event.uid,
                        event.groupType,
                        event.groupId,
                        event.serverName,
                        event.funcName,
                        event.message
                    )
                )
            } ?: run {
                KLog.d(TAG, "ignore event: $event")
            }
        }
    }

    @MessageBinding
    fun onServiceUnicastEvent(event: ServiceUnicastEvent) {
        scope.launch {
            // Unlike the broadcast path, this logs before the lookup, so ignored events are logged
            // twice.
            KLog.i(TAG, "onServiceUnicastEvent handle event: $event")
            unicastHandlers[event.funcName]?.apply {
                this.onBroadcastEvent(
                    ServiceMessage(
                        event.uid,
                        event.serverName,
                        event.funcName,
                        event.message
                    )
                )
            } ?: run {
                KLog.d(TAG, "ignore event: $event")
            }
        }
    }


    /**
     * Suspends until the bind callback resolves: true on onBindSuccess, false on onBindFail.
     * onKickOut does not resume, and cancelling the coroutine does not undo the bind.
     */
    override suspend fun sendBroadcastMessage(uid: Long, token: ByteArray): Boolean {
        return suspendCancellableCoroutine {
            ensureInit
            var isBindSuccess = false
            // Counts token requests for this uid. A second or later request after a successful
            // bind is logged as a refresh.
            var getTokenCount = 0
            KLog.d(TAG, "bind service, uid=$uid, token=$token")
            Service.bind(uid, 2, object : IChannelListener.ITokenProvider {
                override fun getToken(requestUid: Long): ByteArray {
                    KLog.d(
                        TAG,
                        "bind service, getToken, uid=$requestUid, getTokenCount=${getTokenCount}, isBindServiceSuccess=${isBindSuccess}"
                    )
                    // Requests for any other uid get an empty array. Requests for this uid get
                    // LoginSdkManager.getKeyBytes().
                    if (requestUid == uid) {
                        getTokenCount += 1
                        if (getTokenCount > 1 && isBindSuccess) {
                            KLog.d(
                                TAG,
                                "bind service, send refreshToken event, uid=$uid"
                            )
                        }
                        return LoginSdkManager.getKeyBytes()
                    }
                    return byteArrayOf()
                }
            }, object : IBindCallback {
                override fun onBindSuccess(response: BindResponse) {
                    KLog.i(
                        TAG,
                        "bind service, onBindSuccess: uid=${uid}, code: ${response.resultCode}, description: ${response.descption}"
                    )
                    // Set before resuming, so any later getToken call for this uid is counted as a
                    // refresh.
                    isBindSuccess = true
                    it.resume(true)
                }

                override fun onBindFail(
                    failResult: ServiceFailResult,
                    exception: Exception?
                ) {
                    KLog.e(
                        TAG,
                        "bind service, onBindFail: uid=${uid}, failResult=${failResult}",
                        exception
                    )
                    it.resume(false)
                }

                override fun onKickOut(kickedUid: Long, resultCode: Int, description: String) {
                    KLog.w(
                        TAG,
                        "bind service, onKickOut: userId=${uid}, resultCode=${resultCode}, description=$description"
                    )
                }
            })
        }
    }

    /**
     * 统一请求接口
     * @param functionName
     * @param requestName
     * @param sessionKey
     * @param params
     * @param request
     * @param senderId
     *
     * @return response bytes, null on failure
     */
    private suspend fun sendRequest(
        functionName: String,
        requestName: String,
        sessionKey: String,
        params: Map<String, String>,
        request: ByteArray,
        senderId: String = ""
    ): ByteArray? {
        // Runs initialisation before the request is built, so the first request also configures
        // the SDK.
        ensureInit
        KLog.i(TAG, "sendRequestWithParameters: $requestName")
        // There is no timeout here; the caller stays suspended until one of the two IDataCallback
        // methods runs.
        return suspendCancellableCoroutine { cont ->
            Service.send(
                senderId,
                functionName,
                requestName,
                request,
                PROTOCOL, sessionKey, params, object : IDataCallback {
                    override fun onMessageSuccess(response: DataResponse) {
                        KLog.i(
                            TAG,
                            "sendRequestWithParameters response success, func: ${response.funcName}, traceId: ${response.traceId}, description: ${response.descption}"
                        )
                        // The continuation resumes with the raw response payload, which
                        // sendProtoRequest then parses.
                        cont.resume(
                            response.message
                        )
                    }

                    override fun onMessageFail(failResult: ServiceFailResult, e: Exception?) {
                        KLog.e(
                            TAG,
                            "sendRequestWithParameters response fail, func: $requestName: $failResult.description",
                            e
                        )
                        // A transport failure collapses to null, the same value callers get for a
                        // parse failure.
                        cont.resume(null)
                    }

                })
        }
    }

    override suspend fun <Req : MessageNano, Res : MessageNano> sendProtoRequest(
        request: Req,
        functionName: String,
        requestName: String,
        responseFactory: () -> Res
    ): Res? {
        // Serialises the nano message to its wire bytes for Service.send.
        val bytes = MessageNano.toByteArray(request)
        // Every proto request sends these fixed params, an empty session key and the default empty
        // senderId.
        val map = mutableMapOf("appType" to "3","RoomId" to "")
        val response = sendRequest(functionName, requestName, "", map, bytes)
        // A null response stays null. A payload that mergeFrom cannot parse throws inside
        // runCatching, is logged and also becomes null.
        return response?.let {
            runCatching {
                // responseFactory must return a fresh instance, because mergeFrom fills that
                // object in place.
                MessageNano.mergeFrom(responseFactory(), it).apply {
                    KLog.i(TAG, "$requestName onResponse: $this")
                }
            }.onFailure { e ->
                KLog.e(TAG, "$requestName parse failed", e)
            }.getOrNull()
        }
    }

    /**
     * Only logs. joinGroups returns before this runs and never sees the outcome.
     */
    class SubscribeCallback : ISubscribeGroupTypeCallback {

        override fun onSuccess(message: String, value: Int) {
            KLog.i(TAG, "subscribe onSuccess: " + value)
        }

        override fun onFail(errorCode: ServiceFailResult, exception: Exception?) {
            KLog.e(TAG, "subscribe onFail: $errorCode", exception)
        }

    }

    /**
     * Only logs, mirroring SubscribeCallback for leaveGroups.
     */
    class UnsubscribeCallback : ISubscribeGroupTypeCallback {
        override fun onSuccess(message: String, value: Int) {
            KLog.i(TAG, "unsubscribe onSuccess: $value")
        }

        override fun onFail(errorCode: ServiceFailResult, exception: Exception?) {
            KLog.e(TAG, "unsubscribe onFail: $errorCode", exception)
        }

    }
}
