/*
 * Singleton behind the service API. startService creates the channel, registers the unicast,
 * broadcast, metrics and packet-error listeners, and publishes itself as Service.serviceImpl.
 * Every other method reaches the channel through a null-safe call, so before startService they do
 * nothing and their callbacks never fire. Each send logs a PerfManager request under a key made of
 * time, server and function. It then hands the channel the request, a retry Bundle and a per-call
 * callback object that closes that key when the answer arrives. Connection state and the metrics
 * ids live here and are read by the notifier and callback objects.
 */
package tv.athena.service.impl

import android.os.Bundle
import com.google.protobuf.nano.MessageNano
import com.yy.platform.baseservice.IChannel
import com.yy.platform.baseservice.IChannelListener
import com.yy.platform.baseservice.YYServiceCore
import com.yy.platform.baseservice.task.RPCTask
import com.yy.platform.baseservice.utils.UserGroupType
import com.yy.platform.baseservice.utils.UserGroupTypeString
import tv.athena.klog.api.LogFacade
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.GroupType
import tv.athena.service.api.IBindCallback
import tv.athena.service.api.IByteArrayCallback
import tv.athena.service.api.IByteArrayCusRetryCallback
import tv.athena.service.api.IDataCallback
import tv.athena.service.api.IDataCusRetryCallback
import tv.athena.service.api.IMessageCallback
import tv.athena.service.api.IMessageCusRetryCallback
import tv.athena.service.api.ISubscribeGroupTypeCallback
import tv.athena.service.api.ITokenProvider
import tv.athena.service.api.IUnPack
import tv.athena.service.api.IUnbindCallback
import tv.athena.service.api.Service
import tv.athena.service.api.hide.IService
import tv.athena.util.AppEnv
import tv.athena.util.LocaleUtil
import tv.athena.util.perf.PerfManager

internal object ServiceImpl : IService {
    const val LOG_TAG = "ServiceImpl"
    const val PROTOBUF_TYPE = "protobuf"

    //连接状态
    internal var currentConnectStatus: ConnectStatus = ConnectStatus.UNKNOWN

    /**
     * Replaced by the metricsId passed to startService. Packet errors are reported only under this
     * id, and metrics are repeated under it only when it is above zero.
     */
    internal var secondaryMetricsId: Int = 50230
    /**
     * Used for PerfManager timings and for the unicast and broadcast counters; nothing shown here
     * changes it.
     */
    internal var primaryMetricsId: Int = 50230

    /**
     * Null until startService runs, which makes every channel call here a no-op until then.
     */
    private var channel: IChannel? = null

    private val unicastNotify = UnicastNotifier
    private val strGroupBroadcastListener = StrGroupBroadcastNotifier
    private val broadcastNotify = ServiceBroadcastNotifier
    private val reportPktApi = PktErrorReporter


    fun startService(uid: Long, areaCode: String, serverIp: String, port: Int, headers: Map<String, String>, routeArgs: Map<String, String>, metricsId: Int) {
        // Published before the channel exists, so any API call routed here in between reaches a
        // null channel and is dropped.
        Service.serviceImpl = this
        this.secondaryMetricsId = metricsId

        LogFacade.info(LOG_TAG, "Sevice start")
        // ChannelStatusNotifier is passed at init, so status changes reach currentConnectStatus
        // from the start. An empty serverIp makes ServiceProfileFactoryImpl supply no channel
        // profile.
        channel = YYServiceCore.init(
                AppEnv.getAppContext(), uid, areaCode,
                ServiceProfileFactoryImpl(serverIp, port), ChannelStatusNotifier
        )

        // Listeners are registered after init because each registration goes through the channel
        // just created.
        registerUnicast()
        registerBroadcast()

        // Start Report ErrorCode
        channel?.setHiidoMetricsApi("", HiidoMetricsStatisApiImpl())
        registerReportPktApi()


        // Empty maps are skipped, so nothing is set on the channel for them.
        if (headers.isNotEmpty()) {
            channel?.setDefaultHeaders(headers)
        }

        if (routeArgs.isNotEmpty()) {
            channel?.setDefaultRouteArgs(routeArgs)
        }


    }
    override val connectStatus: ConnectStatus
        get() = currentConnectStatus

    /**
     * Deprecated path that logs an error on every call. It then wraps the provider so its tokens
     * become bytes and delegates to the channel-provider overload.
     */
    override fun bind(uid: Long, tokenType: Int, tokenProvider: ITokenProvider, callback: IBindCallback) {
        LogFacade.error(
                LOG_TAG,
                "api bind(uid: Long, tokenType: Int, tokenProvider: ITokenProvider, callback: IBindCallback) is Deprecated, call bind(uid: Long, tokenType: Int, tokenProvider: IChannelListener.ITokenProvider, callback: IBindCallback) instead"
        )
        bind(uid, tokenType, TokenProviderAdapter(tokenProvider), callback)
    }

    override fun bind(uid: Long, tokenType: Int, tokenProvider: IChannelListener.ITokenProvider, callback: IBindCallback) {
        // On success, BindRpcCallback also calls setKickByService, so later kick-outs are
        // delivered to this same callback.
        channel?.bind(uid, tokenType, tokenProvider, BindRpcCallback(callback))
    }

    override fun unbind(callback: IUnbindCallback) {
        channel?.unBind(UnbindRpcCallback(callback))
    }

    override fun <T : MessageNano> send(
            context: String,
            serverName: String,
            funcName: String,
            message: MessageNano,
            clientHeader: Map<String, String>,
            callback: IMessageCallback<T>
    ) {
        // Key made of millis plus server and function, e.g. "42_svc_fn". MessageRpcCallback closes
        // it when the answer arrives.
        val requestKey = "${System.currentTimeMillis()}_${serverName}_$funcName"
        // Start Request.
        PerfManager.logRequest(primaryMetricsId, "${serverName}_${funcName}", requestKey)
        // The message is encoded here and tagged PROTOBUF_TYPE, while the final trace id argument
        // is left null.
        channel?.rpcCall(
                RPCTask.RequestParam(
                        context, serverName, funcName,
                        MessageNano.toByteArray(message), PROTOBUF_TYPE, null, clientHeader, null
                ),
                messageRetryBundle(callback),
                MessageRpcCallback<T>(serverName, funcName, callback, requestKey, message)
        )
    }

    override fun <K : IUnPack> send(
            context: String,
            serverName: String,
            funcName: String,
            message: ByteArray,
            clientHeader: Map<String, String>,
            callback: IByteArrayCallback<K>
    ) {
        val requestKey = "${System.currentTimeMillis()}_${serverName}_$funcName"
        // Start Request.
        PerfManager.logRequest(primaryMetricsId, "${serverName}_${funcName}", requestKey)
        // Raw bytes are sent with an empty protocol type and no trace id; decoding is left to the
        // caller's IUnPack.
        channel?.rpcCall(
                RPCTask.RequestParam(context, serverName, funcName, message, "", null, clientHeader, null),
                byteArrayRetryBundle(callback),
                ByteArrayRpcCallback<K>(serverName, funcName, callback, requestKey, message)
        )
    }

    override fun send(
            context: String,
            serverName: String,
            funcName: String,
            message: ByteArray,
            protoType: String,
            tranceid: String,
            clientHeader: Map<String, String>,
            callback: IDataCallback
    ) {
        val requestKey = "${System.currentTimeMillis()}_${serverName}_$funcName"
        // Start Request.
        PerfManager.logRequest(primaryMetricsId, "${serverName}_${funcName}", requestKey)
        // Only this variant passes a caller-chosen protocol type and trace id through to the
        // request.
        channel?.rpcCall(
                RPCTask.RequestParam(
                        context,
                        serverName,
                        funcName,
                        message,
                        protoType,
                        null,
                        clientHeader,
                        tranceid
                ),
                dataRetryBundle(callback),
                DataRpcCallback(serverName, funcName, callback, requestKey, message)
        )
    }

    override fun subscribeBroadcast(groupList: ArrayList<GroupType>, callback: ISubscribeGroupTypeCallback) {
        // Each GroupType is copied to a UserGroupType with the same type and id, in order; an
        // empty list yields an empty list.
        channel?.subscribeBroadcast(groupList.toUserGroupTypes(), SubscribeBroadcastCallback(callback))
    }

    override fun unsubscribeBroadcast(groupList: ArrayList<GroupType>, callback: ISubscribeGroupTypeCallback) {
        channel?.unSubscribeBroadcast(groupList.toUserGroupTypes(), UnsubscribeBroadcastCallback(callback))
    }

    override fun subscribeStrBroadcast(groupList: Set<String>, callback: ISubscribeGroupTypeCallback) {
        // Each string is wrapped as a UserGroupTypeString and collected into a HashSet before
        // being handed to the channel.
        channel?.subscribeStrBroadcast(groupList.map { UserGroupTypeString(it) }.toHashSet(), SubscribeStrBroadcastCallback(callback))
    }

    override fun unSubscribeStrBroadcast(groupList: Set<String>, callback: ISubscribeGroupTypeCallback) {
        channel?.unSubscribeStrBroadcast(groupList.map { UserGroupTypeString(it) }.toHashSet(), UnSubscribeStrBroadcastCallback(callback))
    }

    private fun fillCountryLanguage(map: MutableMap<String, String>): MutableMap<String, String> {
        if (map["country"].isNullOrEmpty()) {
            map["country"] = LocaleUtil.getCountry()
        }
        if (map["language"].isNullOrEmpty()) {
            map["language"] = LocaleUtil.getLanguage()
        }
        return map
    }

    private fun fillSetSelector(map: MutableMap<String, String>): MutableMap<String, String> {
        if (map["setselector"].isNullOrEmpty()) {
            map["setselector"] = LocaleUtil.getCountry()
        }
        return map
    }

    override fun setKickByService(callback: IBindCallback) {
        // Each call installs a new ForceUnBindNotifier wrapping the given callback.
        channel?.setForceUnBindListener(ForceUnBindNotifier(callback))
    }

    private fun registerUnicast() {
        LogFacade.info(LOG_TAG, "registerUnicast")
        // Removing before adding keeps a repeated call from registering the same object twice, as
        // long as the channel drops it on unregister.
        channel?.unregistUnicastListener(unicastNotify)
        channel?.registUnicastListener(unicastNotify)
    }

    private fun registerBroadcast() {
        LogFacade.info(LOG_TAG, "registerBroadcast")
        channel?.unregistBroadcastListener(broadcastNotify)
        // Both broadcast listeners are singleton objects, so the same instances are removed and
        // then re-added on each call.
        channel?.unregistBroadcastListener(strGroupBroadcastListener)
        channel?.registBroadcastListener(broadcastNotify)
        channel?.registBroadcastListener(strGroupBroadcastListener)
    }

    private fun registerReportPktApi() {
        channel?.setReportPktApi(reportPktApi)
    }

    private fun ArrayList<GroupType>.toUserGroupTypes(): ArrayList<UserGroupType> {
        val target = ArrayList<UserGroupType>()
        // Copies in source order.
        this.forEach { target.add(UserGroupType(it.groupType, it.groupId)) }
        return target
    }

    private fun <K : IUnPack> byteArrayRetryBundle(callback: IByteArrayCallback<K>): Bundle {
        // A callback implementing the custom-retry interface supplies its own strategy. Otherwise,
        // or when that strategy is null, an empty Bundle goes to the channel.
        return if (callback is IByteArrayCusRetryCallback) callback.getRetryStrategy() ?: Bundle() else Bundle()
    }

    private fun dataRetryBundle(callback: IDataCallback): Bundle {
        // Same rule as for byte-array callbacks, applied to IDataCusRetryCallback.
        return if (callback is IDataCusRetryCallback) callback.getRetryStrategy() ?: Bundle() else Bundle()
    }

    private fun <T : MessageNano> messageRetryBundle(callback: IMessageCallback<T>): Bundle {
        // Same rule as for byte-array callbacks, applied to IMessageCusRetryCallback.
        return if (callback is IMessageCusRetryCallback) callback.getRetryStrategy() ?: Bundle() else Bundle()
    }
}
