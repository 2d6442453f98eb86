/*
 * Backend proxy client. String-keyed listeners receive broadcasts, and event handlers can be
 * replaced, added or cleared. Groups are joined and left in lists of ServiceGroupType. Protobuf
 * nano requests name a server and a function, parseMethod supplies the reply message, and the
 * result is nullable.
 */
package com.cyratix.jolive.baseapi.broadcast

import com.google.protobuf.nano.MessageNano

interface ServiceClient {
    //监听后端广播消息
    fun registerListener(key: String, listener: BroadcastListener)

    //更新后端事件监听器
    fun updateServiceHandlers(handlers: Map<String, ServiceEventListener>)

    //添加后端事件监听器
    fun addServiceHandler(key: String, listener: ServiceEventListener)

    //清除后端事件监听器
    fun clearServiceHandlers()

    //业务后端proxy的方法
    suspend fun <Req : MessageNano, Res : MessageNano> sendProtoRequest(
        request: Req,
        serverName: String,
        funcName: String,
        parseMethod: () -> Res,
    ): Res?

    fun joinGroups(groups: ArrayList<ServiceGroupType>)

    fun leaveGroups(groups: ArrayList<ServiceGroupType>)

    suspend fun sendBroadcastMessage(groupType: Long, message: ByteArray): Boolean
}
