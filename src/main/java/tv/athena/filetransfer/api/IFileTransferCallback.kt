package tv.athena.filetransfer.api

/**
 * The events of one transfer.
 */
interface IFileTransferCallback {
    /**
     * How much is done, in percent.
     */
    fun onProgressChange(progress: Int)

    /**
     * Done: the path of a downloaded file, or the server's answer to an upload.
     */
    fun onComplete(jsonString: String)

    /**
     * Failed, with an [ErrorCode] and a description.
     */
    fun onFailure(errorCode: Int, errorInfo: String)

    fun onPaused()

    fun onCanceled()
}
