package tv.athena.filetransfer.impl.iface

/**
 * @description 消息发送者接口类
 */
interface MessageSender {
    /**
     * 发送消息
     *
     * @param key 消息key
     * @param creatorId 消息创造者ID
     * @param data 消息内容
     */
    fun sendMessage(key: String, creatorId: Int = 0, data: Any?)
}
