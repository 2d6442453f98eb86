package tv.athena.service.api.hide

import com.google.protobuf.nano.MessageNano
import com.yy.platform.baseservice.IChannelListener

import java.util.ArrayList

import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.GroupType
import tv.athena.service.api.IBindCallback
import tv.athena.service.api.IByteArrayCallback
import tv.athena.service.api.IDataCallback
import tv.athena.service.api.IMessageCallback
import tv.athena.service.api.ISubscribeGroupTypeCallback
import tv.athena.service.api.ITokenProvider
import tv.athena.service.api.IUnPack
import tv.athena.service.api.IUnbindCallback

/**
 * IService
 * */
interface IService {

    /**
     * 连接状态
     * */
    val connectStatus: ConnectStatus

    /**
     * bind svc with token.
     * @param appId app id.
     * @param serviceCode service code.
     * @param tokenProvider token provider.
     * @param callback bind callback for result, may be reduplicative callback.
     */
    fun bind(
        appId: Long,
        serviceCode: Int,
        tokenProvider: IChannelListener.ITokenProvider,
        callback: IBindCallback
    )

    /**
     * bind svc with token.(该方法已废弃)
     *
     * @param appId app id.
     * @param serviceCode service code.
     * @param tokenProvider token provider.
     * @param callback bind callback for result, may be reduplicative callback.
     */
    @Deprecated("token转码会导致异常，已废弃", ReplaceWith("请使用byte[]的tokenProvider"))
    fun bind(
        appId: Long,
        serviceCode: Int,
        tokenProvider: ITokenProvider,
        callback: IBindCallback
    )

    /**
     * 设置被动下线服务回调地址
     */
    fun setKickByService(callback: IBindCallback)

    /**
     * unbind disconnect with svc.
     *
     * @param callback
     */
    fun unbind(callback: IUnbindCallback)

    /**
     * [context]
     * [serverName]
     * [funcName]
     * [message]
     * [protoType]
     * [tranceid]
     * [clientHeader]
     */
    fun send(
        context: String,
        serverName: String,
        funcName: String,
        message: ByteArray,
        protoType: String,
        tranceid: String,
        clientHeader: Map<String, String>,
        callback: IDataCallback
    )

    /**
     * [context]
     * [serverName]
     * [funcName]
     * [message]
     * [clientHeader]
     * [callback]
     */
    fun <K : IUnPack> send(
        context: String,
        serverName: String,
        funcName: String,
        message: ByteArray,
        clientHeader: Map<String, String>,
        callback: IByteArrayCallback<K>
    )

    /*
     * 发送protobuf nano 消息
     * [context]
     * [serverName]
     * [funcName]
     * [message]
     * [clientHeader]
     * [callback]
     */
    fun <T : MessageNano> send(
        context: String,
        serverName: String,
        funcName: String,
        message: MessageNano,
        clientHeader: Map<String, String>,
        callback: IMessageCallback<T>
    )

    /**
     * [types]
     * [callback]
     */
    fun subscribeBroadcast(types: ArrayList<GroupType>, callback: ISubscribeGroupTypeCallback)

    /**
     * 取消订阅广播
     * [types]
     * [callback]
     */
    fun unsubscribeBroadcast(types: ArrayList<GroupType>, callback: ISubscribeGroupTypeCallback)

    /**
     *订阅String广播
     */
    fun subscribeStrBroadcast(groupStrings: Set<String>, callback: ISubscribeGroupTypeCallback)

    /**
     * 取消订阅String广播
     */
    fun unSubscribeStrBroadcast(groupStrings: Set<String>, callback: ISubscribeGroupTypeCallback)

}
