/*
 * Per-file transfer events keyed by URL: progress, success with the saved file path, or failure
 * with an error message.
 */
package tv.athena.filetransfer.impl.iface

interface SingleFileCallback {

    /**
     * 文件进度回调
     */
    fun onProgress(
        url: String,
        progress: Int
    )

    /**
     * 文件下载成功
     */
    fun onSuccess(
        url: String,
        filepath: String
    )

    /**
     * 文件下载失败
     */
    fun onFailure(
        url: String,
        errorInfo: String
    )
}
