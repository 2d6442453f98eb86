package tv.athena.filetransfer.api

/**
 * The events of a group download: those of each file, then the end of the group.
 */
interface IMultipleFileTransferCallback {

    fun onSingleProgressChange(url: String, progress: Int)

    fun onSingleComplete(url: String, filePath: String)

    fun onSingleFail(url: String, errorCode: Int, errorInfo: String)

    /**
     * All files ended; [success] is true when none failed, else [failedUrls] lists those that did.
     */
    fun onComplete(success: Boolean, failedUrls: List<String>)
}
