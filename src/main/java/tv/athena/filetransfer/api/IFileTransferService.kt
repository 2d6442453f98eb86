package tv.athena.filetransfer.api

/**
 * File downloads and uploads, run in the file transfer service process. Each transfer is known by
 * its url: a second transfer of a url that is still running is refused with [ErrorCode.EXITED].
 */
interface IFileTransferService {

    fun downloadFile(downloadInfo: DownloadInfo, callback: IFileTransferCallback)

    fun uploadFile(uploadInfo: UploadInfo, callback: IFileTransferCallback)

    /**
     * Downloads each file of the list; the callback hears of each file and, at the end, of the
     * whole group.
     */
    fun downloadMultipleFiles(downloadInfoList: MutableList<DownloadInfo>, callback: IMultipleFileTransferCallback)

    /**
     * Pauses a resumable download; any other transfer is cancelled.
     */
    fun pause(url: String)

    /**
     * Resumes a paused download, reporting to [callback] when one is given.
     */
    fun continuing(url: String, callback: IFileTransferCallback?)

    fun cancel(url: String)
}
