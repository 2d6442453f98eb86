package tv.athena.filetransfer.impl.model

import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.UploadInfo

/**
 * 基本的文件任务信息
 * @property url String 文件 URL
 * @property status Int 任务状态
 * @property type Int 任务类型
 * @property downloadInfo DownloadInfo? 下载的文件信息
 * @property uploadInfo UploadInfo? 上传的文件信息
 */
data class FileTransferTask(
    var url: String,

    var status: Int = 0,

    var type: Int = 0,

    var downloadInfo: DownloadInfo? = null,

    var uploadInfo: UploadInfo? = null
) {
    /**
     * Lists the same fields as the data class. downloadInfo and uploadInfo print through their own
     * toString, and missing ones print as null.
     */
    override fun toString(): String {
        return "FileTransferTask(url=$url, status=$status, type=$type, downloadInfo=$downloadInfo, uploadInfo=$uploadInfo)"
    }
}
