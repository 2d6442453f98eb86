/*
 * Holds the message codes, task status codes and Bundle keys the transfer service writes into its
 * messages; the pause, cancel and continue statuses also serve as message codes.
 */
package tv.athena.filetransfer.impl.constants

object TransferConstants {
    /**
     * Codes for new tasks are in the 2000 range, which keeps them apart from the 1000-range status
     * codes.
     */
    const val downloadCode = 2001
    const val uploadCode = 2002
    const val groupCode = 2003

    const val processClassName = "tv.athena.filetransfer.impl.service.FileTransferProcess"

    val queueLimit = 3000

    const val noStatus = -1
    const val statusStart = 1001
    const val statusProgress = 1002

    const val statusPause = 1003

    const val statusCancel = 1004

    const val statusFinish = 1005
    const val statusError = 1006
    const val statusSuccess = 1007
    const val statusContinue = 1008


    const val respondBundleKey1 = "bundle_respond1"

    const val respondBundleKey3 = "bundle_respond3"

    const val respondMsgBundleKey = "bundle_respond_msg"

    // 下载任务信息
    const val downloadInfoKey = "download_info"
    // 上传任务信息
    const val uploadInfoKey = "upload_info"
    // 状态key
    const val statusKey = "status"
    const val urlKey = "url"

}
