package tv.athena.service.api

import com.google.protobuf.nano.MessageNano
import com.yy.platform.baseservice.IChannelListener
import kotlin.ReplaceWith
import kotlin.jvm.JvmStatic
import tv.athena.service.api.hide.IService

object Service {
    /**
     * Every call below is a no-op while this is null: nothing is sent and no callback is ever
     * invoked.
     */
    var serviceImpl: IService? = null

    @JvmStatic
    fun getConnectStatus(): ConnectStatus {
        // With no implementation set, the status reads UNKNOWN rather than throwing.
        return serviceImpl?.connectStatus ?: ConnectStatus.UNKNOWN
    }

    /**
     * @param yyUid uid
     * @param productId 产品id
     * @param tokenProvider token提供者
     * @param callback bind回调
     */
    @Deprecated("token转码会导致异常，已废弃", ReplaceWith("请使用byte[]的tokenProvider"))
    @JvmStatic
    fun bind(yyUid: Long, productId: Int, tokenProvider: ITokenProvider, callback: IBindCallback) {
        serviceImpl?.bind(yyUid, productId, tokenProvider, callback)
    }

    fun bind(yyUid: Long, productId: Int, tokenProvider: IChannelListener.ITokenProvider, callback: IBindCallback) {
        serviceImpl?.bind(yyUid, productId, tokenProvider, callback)
    }

    @JvmStatic
    fun unbind(callback: IUnbindCallback) {
        serviceImpl?.unbind(callback)
    }

    /**
     * 发送信令消息到服务端
     *
     * @param context 	用户透传字段，用于在回包时返回
     * @param serverName	proto文件中定义的包名
     * @param funcName	proto文件中定义的模块名
     * @param message	数据包字段，须为nano格式
     * @param clientHeader header字段，此次请求所需要的定制化字段
     * @param callback	消息回调
     */
    @JvmStatic
    fun <T : MessageNano> send(context: String, serverName: String, funcName: String,
                     message: MessageNano, clientHeader: Map<String, String>, callback: IMessageCallback<T>) {
        serviceImpl?.send(context, serverName, funcName, message, clientHeader, callback)
    }

    /**
     * 发送信令消息到服务端
     *
     * @param context 	用户透传字段，用于在回包时返回
     * @param serverName	proto文件中定义的包名
     * @param funcName	proto文件中定义的模块名
     * @param message	数据包字段
     * @param clientHeader header字段，此次请求所需要的定制化字段
     * @param callback	消息回调
     */
    @JvmStatic
    fun <K : IUnPack> send(context: String, serverName: String, funcName: String,
                           message: ByteArray, clientHeader: Map<String, String>, callback: IByteArrayCallback<K>) {
        serviceImpl?.send(context, serverName, funcName, message, clientHeader, callback)
    }

    /**
     * 发送信令消息到服务端
     *
     * @param context 	用户透传字段，用于在回包时返回
     * @param serverName	proto文件中定义的包名
     * @param funcName	proto文件中定义的模块名
     * @param message	nano格式为对应类的byte[]数据，标准格式为body部分
     * @param protoType	协议类型
     * @param tranceid	跟随包体透传的字段
     * @param clientHeader header字段，此次请求所需要的定制化字段
     * @param callback	消息回调
     */
    @JvmStatic
    fun send(context: String, serverName: String, funcName: String,
             message: ByteArray, protoType: String, tranceid: String, clientHeader: Map<String, String>, callback: IDataCallback) {
        serviceImpl?.send(context, serverName, funcName, message, protoType, tranceid, clientHeader, callback)
    }

    /**
     * 订阅广播
     */
    @JvmStatic
    fun subscribeBroadcast(groupList: ArrayList<GroupType>, callback: ISubscribeGroupTypeCallback) {
        serviceImpl?.subscribeBroadcast(groupList, callback)
    }

    /**
     * 取消订阅广播
     */
    @JvmStatic
    fun unsubscribeBroadcast(groupList: ArrayList<GroupType>, callback: ISubscribeGroupTypeCallback) {
        serviceImpl?.unsubscribeBroadcast(groupList, callback)
    }

    /**
     * Groups here are plain strings, unlike the GroupType lists used by subscribeBroadcast.
     */
    @JvmStatic
    fun subscribeStrBroadcast(groupList: Set<String>, callback: ISubscribeGroupTypeCallback) {
        serviceImpl?.subscribeStrBroadcast(groupList, callback)
    }

    @JvmStatic
    fun unSubscribeStrBroadcast(groupList: Set<String>, callback: ISubscribeGroupTypeCallback) {
        serviceImpl?.unSubscribeStrBroadcast(groupList, callback)

    }

    /**
     * Replaces the kick callback through the implementation; it is dropped if none is set.
     */
    @JvmStatic
    fun setKickByService(callback: IBindCallback) {
        serviceImpl?.setKickByService(callback)
    }
}
