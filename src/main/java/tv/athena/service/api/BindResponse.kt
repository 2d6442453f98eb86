package tv.athena.service.api

/**
 * 绑定成功消息触发
 * @param context 透传的上下文参数
 * @param resultCode 结果码 0 表示成功
 * @param descption 结果信息
 * @param serverHeader 服务请求返回的自定义头部字段
 */
class BindResponse(
    val context: String,
    val resultCode: Int,
    val descption: String,
    val serverHeader: Map<String, String>
)
