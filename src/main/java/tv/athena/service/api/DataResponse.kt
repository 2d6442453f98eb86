package tv.athena.service.api

/**
  * 异步请求回调结果
  * @param context 透传的上下文参数
  * @param resultCode 结果码 0 表示成功
  * @param descption 结果信息
  * @param serverName 请求的服务名
  * @param funcName 请求的方法名
  * @param message 回包数据
  * @param prototype 回包数据，包类型，针对多类型消息可为空
  * @param traceId 用于日志追踪
  * @param serverHeader 服务请求返回的自定义头部字段
  */
 class DataResponse(
     val context: String,
     val resultCode: Int,
     val descption: String,
     val serverName: String,
     val funcName: String,
     val message: ByteArray,
     val prototype: String,
     val traceId: String,
     val serverHeader: Map<String, String>
 )
