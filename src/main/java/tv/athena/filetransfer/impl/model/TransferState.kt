/*
 * Message payload that describes a task's status change for one URL, with a success flag, prior
 * status, progress and an optional message or JSON text.
 */
package tv.athena.filetransfer.impl.model

/**
 * @description 任务状态的消息内容
 */
data class TransferState(
    var url: String,
    var status: Int,
    var isSuccessful: Boolean,
    var oldStatus: Int? = 0,
    var progress: Int? = 0,
    var msg: String? = null,
    var jsonString: String? = null
) {

    override fun toString(): String {
        return "Contact(url=$url, status=$status, isSuccessful=$isSuccessful, oldStatus=$oldStatus, progress=$progress, msg=$msg, jsonString=$jsonString)"
    }
}
