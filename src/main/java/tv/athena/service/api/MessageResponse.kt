package tv.athena.service.api

import com.google.protobuf.nano.MessageNano

/**
  * 异步请求回调结果，Proto文件以及pb编译的代码并不提供给本SDK，仅在调用处使用
  * @param context 透传的上下文参数
  * @param resultCode 结果码 0 表示成功
  * @param descption 结果信息
  * @param serverName 请求的服务名
  * @param funcName 请求的方法名
  * @param message 回包数据，T为你的格式
  * @param serverHeader 服务请求返回的自定义头部字段
  */
class MessageResponse<T : MessageNano>(
    val context: String,
    val resultCode: Int,
    val descption: String,
    val serverName: String,
    val funcName: String,
    val message: T,
    val serverHeader: Map<String, String>
)
