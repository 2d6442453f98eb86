/*
 * Downloads an update package into a temporary file and resumes interrupted downloads by storing
 * the count of bytes already written in a progress store next to that file. start calls
 * openConfigFile, which opens the temp file and builds a request with a Range header taken from
 * the stored count, then executeRequest sends it asynchronously. onResponse passes the body to
 * saveResponse, which seeks with getResumeOffset, writes chunks while recording progress, and
 * renames the temp file to the final path when done. Failures go through handleError, which hands
 * them to the retry policy until retryCount reaches cdnCount, then closes the file and reports the
 * error. The file handle, request, call, cdnIndex and retryCount are instance state shared by
 * these steps.
 */
package com.duowan.appupdatelib.download

import com.duowan.appupdatelib.UpdateManager
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.callback.ErrorReporter
import com.duowan.appupdatelib.defaultimp.DefaultRetryPolicy
import com.duowan.appupdatelib.defaultimp.DownloadService
import com.duowan.appupdatelib.exception.ServerError
import com.duowan.appupdatelib.http.HttpClient
import com.duowan.appupdatelib.log.LogFacade
import com.duowan.appupdatelib.statistics.StatsReporter
import com.duowan.appupdatelib.statistics.StatsThresholds
import com.duowan.appupdatelib.utils.FileUtils
import com.duowan.appupdatelib.utils.ResultReport
import com.duowan.appupdatelib.utils.UpdateHelper
import com.duowan.appupdatelib.utils.UpdatePrefs
import com.yy.gslbsdk.HttpDnsService
import com.yy.hiidostatis.api.atb
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStreamWriter
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.SocketException
import java.net.URL

/**
 * Listener callbacks are posted through UpdateHelper instead of being called directly from the
 * network callbacks.
 */
internal class ContinueDownloadTask(
    private var updateEntity: UpdateEntity,
    private var downloadListener: DownloadService.ServiceDownloadCallback
) : DownloadStrategy() {
    /**
     * The temp and config paths are made by appending suffixes to this path, e.g. "a.apk" gives
     * "a.apk.tmp" and "a.apk.cfg"; only the temp file is written during the download.
     */
    private var apkFilePath: String = ""
    val tempSuffix = ".tmp"
    val configSuffix = ".cfg"
    val progressKey = "PROGRESS"
    val contentRangeHeader = "Content-Range"
    private val connectTimeout = 10 * 1000L
    private val readTimeout = 30 * 1000L
    private val writeTimeout = 10 * 1000L
    private var tempFilePath: String = ""
    private var configFilePath: String = ""
    private var call: Call? = null
    private var request: Request? = null
    val bufferSize = 8192
    private var progressStore: ProgressStore

    /**
     * Number of failures handleError passes to the retry policy before it gives up; -1 only until
     * init runs.
     */
    private var cdnCount = -1
    /**
     * Index of the CDN URL used for the next request; handleError advances it and wraps it to 0 at
     * the end of the CDN list.
     */
    private var cdnIndex = 0
    private var retryCount = 0
    /**
     * Opened in "rwd" mode by openConfigFile; null means opening failed, which start treats as a
     * final error.
     */
    private var downloadFile: RandomAccessFile? = null
    private var errorHandler: ErrorReporter = DefaultRetryPolicy()

    init {
        val cacheDir = UpdatePrefs.getInstance().cacheDir
        val apkFile = FileUtils.getDownloadApk(cacheDir, updateEntity.getDownloadFileName())
        LogFacade.verbose("CommonDownload", "Download file path ${apkFile.path}")
        apkFilePath = apkFile.path

        tempFilePath = appendTempSuffix(apkFilePath)
        configFilePath = appendConfigSuffix(apkFilePath)

        // A positive UpdateManager.updateMode overrides the CDN list size; e.g. updateMode 0 with
        // three CDN entries gives 3, and a null list gives 0, so the first failure is final.
        cdnCount =
            if (UpdateManager.updateMode > 0) UpdateManager.updateMode else updateEntity.getCdnList()?.size
                ?: 0
        progressStore = ProgressStore(configFilePath)
    }


    val progressKeyName: String
        get() {
            return progressKey
        }

    /**
     * Returns the stored byte count, not a count of attempts, and only when the temp file exists
     * and the store has a record; otherwise it returns 0.
     */
    override fun getRetryCount(): Int {
        var currentProgress = 0
        if (File(tempFilePath).exists()) {
            if (progressStore.hasRecord()) {
                currentProgress = progressStore.getInt(progressKeyName, 0)
            }
        }
        LogFacade.info(TAG, "cur progress = $currentProgress")
        return currentProgress
    }

    /**
     * Progress is committed before the call is cancelled so the next openConfigFile resumes from
     * it with a Range header.
     */
    @Throws(IOException::class)
    override fun cancel(progress: Long) {
        LogFacade.verbose(TAG, "OnCancel")
        progressStore.put(progressKeyName, progress.toString())
        progressStore.commit()
        call?.cancel()
    }

    override fun start() {
        // openConfigFile builds request, so it must run before the non-null assertion below.
        openConfigFile()
        if (downloadFile == null) {
            // Retries reuse the file opened here, so none is tried without it.
            retryCount = cdnCount
            handleError(cdnIndex, updateEntity, IOException("Load config file error"))
            return
        }
        executeRequest(request!!, updateEntity)
    }

    override fun executeRequest(request: Request, updateEntity: UpdateEntity) {
        // Only one call is kept in flight; cancel() and the write loop check this field, so it
        // must point at the current call.
        call?.cancel()
        call = HttpClient.getOkHttpClient().newCall(request)
        val start = System.currentTimeMillis()
        call!!.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Statistics sit in their own try so a reporting failure cannot stop the error
                // handling below.
                try {
                    val end = System.currentTimeMillis()
                    val statsReq = atb()
                    statsReq.jdl(StatsReporter.getReqConsumeKey(), end - start)
                    statsReq.jdp(StatsReporter.getServerIpKey(),HttpDnsService.getService().getIpsByHost(request.url().host()).mIps.joinToString(","))
                    statsReq.jdk(StatsReporter.getRuleIdKey(), updateEntity.ruleId)
                    statsReq.jdp(StatsReporter.getTargetVerKey(), updateEntity.getVer())
                    statsReq.jdk(StatsReporter.getUpgradeTypeKey(), updateEntity.upgradetype)
                    statsReq.jdk(StatsReporter.getStateKey(), 0)
                    statsReq.jdk(StatsReporter.getStageKey(), StatsThresholds.getLow())
                    statsReq.jdp(StatsReporter.getUrlKey(), request.url().toString())
                    statsReq.jdp(StatsReporter.getReasonKey(), e.message)
                    StatsReporter.report(statsReq)
                } catch (ex: Exception) {
                    LogFacade.errorThrowable("DefaultNetworkService", ex)
                }


                // A cancelled call also ends in onFailure; skipping handleError keeps a user
                // cancel from being counted as a retry or reported as an error.
                if (!call.isCanceled()) {
                    handleError(this@ContinueDownloadTask.cdnIndex, this@ContinueDownloadTask.updateEntity, e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val end = System.currentTimeMillis()
                    val statsReq = atb()
                    statsReq.jdl(StatsReporter.getReqConsumeKey(), end - start)
                    statsReq.jdp(StatsReporter.getServerIpKey(),HttpDnsService.getService().getIpsByHost(request.url().host()).mIps.joinToString(","))
                    statsReq.jdk(StatsReporter.getRuleIdKey(), updateEntity.ruleId)
                    statsReq.jdp(StatsReporter.getTargetVerKey(), updateEntity.getVer())
                    statsReq.jdk(StatsReporter.getUpgradeTypeKey(), updateEntity.upgradetype)
                    statsReq.jdk(StatsReporter.getStateKey(), 1)
                    statsReq.jdk(StatsReporter.getStageKey(), StatsThresholds.getLow())
                    statsReq.jdp(StatsReporter.getUrlKey(), request.url().toString())
                    statsReq.jdk(StatsReporter.getRspCodeKey(), response.code())
                    statsReq.jdl(StatsReporter.getPkgCapacityKey(), response.body()?.contentLength() ?: 0)
                    StatsReporter.report(statsReq)
                } catch (ex: Exception) {
                    LogFacade.errorThrowable("DefaultNetworkService", ex)
                }

                // Exceptions from saveResponse, including a ServerError for a short body, go to
                // handleError unless the call was cancelled.
                try {
                    saveResponse(response, updateEntity)
                } catch (e: Exception) {
                    if (call.isCanceled()) {
                        LogFacade.info(TAG, "Download cancel.")
                    } else {
                        handleError(this@ContinueDownloadTask.cdnIndex, this@ContinueDownloadTask.updateEntity, e)
                    }
                }
            }

        })
    }


    @Throws(IOException::class, ServerError::class)
    override fun saveResponse(response: Response, updateEntity: UpdateEntity) {
        val statusCode = response.code()

        // A status outside 200–299, e.g. 404, goes to handleError without touching the file, and
        // onStart is posted only for 2xx responses.
        if (statusCode < 200 || statusCode > 299) {
            LogFacade.info(TAG, "status code = $statusCode")
            handleError(cdnIndex, this.updateEntity, ServerError("stauscode = $statusCode"))
            response.body()?.close()
            return
        } else {
            UpdateHelper.postDelayed(Runnable {
                downloadListener?.onStart()
            }, 0)
        }

        val startTime = System.currentTimeMillis()
        var downloadTotalSize = 0
        // progress starts at the resume offset so stored counts are absolute file positions;
        // without a Content-Range header the offset is 0 and writing starts at the file's
        // beginning.
        val seekIndex = getResumeOffset(response)
        var st: InputStream? = null
        val buf = ByteArray(bufferSize)
        var progress: Long
        progress = seekIndex.toLong()
        val writer: OutputStreamWriter?

        st = response.body()!!.byteStream()
        writer = progressStore.openWriter()

        try {
            val bodyLength = response.body()!!.contentLength()
            // Expected total size, e.g. resuming at 1000 with a 500-byte body gives 1500; when
            // OkHttp reports an unknown length (-1) the total is one below the offset, so the
            // short-body check below cannot fire.
            val contentLength = bodyLength + seekIndex
            LogFacade.info(TAG, "Download content length $contentLength")
            while (true) {
                downloadTotalSize = st!!.read(buf)
                if (downloadTotalSize == -1) {
                    break
                }

                downloadFile?.write(buf, 0, downloadTotalSize)
                progress += downloadTotalSize

                // Progress is saved after every chunk, so an interruption leaves the store at the
                // number of bytes actually written.
                progressStore.put(progressKeyName, progress.toString())
                progressStore.flushTo(writer)

                if (call?.isCanceled() == true) {
                    LogFacade.info(TAG, "Download cancel.")
                    cancel(progress.toLong())
                }
                UpdateHelper.post(Runnable {
                    downloadListener?.onProgress(progress.toLong(), contentLength.toLong())
                })

            }
            // E.g. offset 1000, body 500, stream ending at 1400 throws here, and the catch below
            // commits 1400 for the next attempt.
            if (bodyLength != 0L && progress < contentLength) {
                throw ServerError("Download progress less than contentLength $progress/$bodyLength")
            }
            LogFacade.verbose(TAG, "File download completed")
            // The config is deleted even if the rename fails, so a failed rename is thrown only
            // after the progress record is gone.
            val renameResult = File(tempFilePath).renameTo(File(apkFilePath))
            LogFacade.verbose(TAG, "File rename completed, result = $renameResult")

            val deleteConfigResult = progressStore.delete()
            if (deleteConfigResult) {
                LogFacade.verbose(TAG, "Config File delete completed")
            } else {
                LogFacade.error(TAG, "Config File delete fail")
            }

            if (!renameResult) {
                throw IOException("File rename fail")
            }
            UpdateHelper.cancelAll()
            UpdateHelper.post(Runnable {
                downloadListener?.onProgress(progress.toLong(), contentLength.toLong())
            })

            // onSuccess is posted 10 ms later than the final progress post.
            UpdateHelper.postDelayed(Runnable {
                downloadListener?.onSuccess(File(apkFilePath))
            }, 10)

            downloadFile?.close()

            LogFacade.error("ContinueDownload", "use time ${System.currentTimeMillis() - startTime}")
            try {
                val statsReq = atb()
                val reqUrl = response.request().url().host()
                statsReq.jdl(StatsReporter.getDownloadConsumeKey(), System.currentTimeMillis() - startTime)
                statsReq.jdp(StatsReporter.getServerIpKey(),HttpDnsService.getService().getIpsByHost(response.request().url().host()).mIps.joinToString(","))
                statsReq.jdk(StatsReporter.getRuleIdKey(), updateEntity.ruleId)
                statsReq.jdp(StatsReporter.getTargetVerKey(), updateEntity.getVer())
                statsReq.jdk(StatsReporter.getUpgradeTypeKey(), updateEntity.upgradetype)
                statsReq.jdk(StatsReporter.getStateKey(), 1)
                statsReq.jdk(StatsReporter.getStageKey(), StatsThresholds.getMedium())
                statsReq.jdp(StatsReporter.getUrlKey(), response.request().url().toString())
                statsReq.jdk(StatsReporter.getRspCodeKey(), response.code())
                statsReq.jdl(StatsReporter.getPkgCapacityKey(), contentLength)
                StatsReporter.report(statsReq)
            } catch (ex: Exception) {
                LogFacade.errorThrowable("DefaultNetworkService", ex)
            }
        } catch (e: IOException) {
            LogFacade.info(TAG, "e.message = ${e.message}")
            if (progressStore.hasRecord()) {
                progressStore.put(progressKeyName, progress.toString())
                progressStore.commit()
            }
            throw e
        } finally {
            // The writer, stream and body are closed on every exit path, including the thrown
            // ones.
            try {
                writer?.flush()
                writer?.close()
                st?.close()
                response.body()?.close()
            } catch (e: IOException) {
                LogFacade.errorWithThrowable(TAG, "DownloadContinueNetwork steam close error", e)
            }
        }

    }

    /**
     * Reads the start offset from the Content-Range header and moves the
     * local file pointer there.
     */
    @Throws(IOException::class)
    fun getResumeOffset(response: Response): Int {
        var seekIndex = 0
        if (response.header(contentRangeHeader) != null) {
            val contentRange = response.header(contentRangeHeader)
            // E.g. "bytes 1000-1999/2000" splits on the space into "bytes" and "1000-1999/2000",
            // and the part before the first "-" gives 1000.
            val strings = contentRange!!.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (strings.size > 1 && strings[1].contains("-")) {
                val seekIndexStr = strings[1].split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                try {
                    seekIndex = Integer.parseInt(seekIndexStr)
                } catch (e: NumberFormatException) {
                    LogFacade.error(TAG, "Range number parse error " + e.message)
                }

                LogFacade.verbose(TAG, "SeekLocation = $seekIndex")
                // The seek runs whenever the range has a "-", so a parse failure seeks to 0;
                // without a header the file pointer stays where it was opened.
                downloadFile?.seek(seekIndex.toLong())
            }
        }
        return seekIndex
    }


    private fun appendTempSuffix(path: String?): String {
        return path + tempSuffix
    }

    private fun appendConfigSuffix(path: String?): String {
        return path + configSuffix
    }

    fun openConfigFile() {
        // The URL follows cdnIndex, so a retry after handleError advances it uses the next CDN
        // entry.
        val requestBuilder = Request.Builder()
            .url(updateEntity.getCdnApkUrl(cdnIndex) ?: "")

        var file = File(tempFilePath)
        var tempException: Exception? = null
        try {
            // Three cases: temp file with a record resumes with a Range header; temp file without
            // one resets progress to 0 and sends no Range; no temp file creates it and replaces
            // any stale record with 0.
            if (file.exists()) {
                if (progressStore.hasRecord()) {
                    progressStore.load()

                    val seekIndex = progressStore.getInt(progressKeyName, 0)
                    LogFacade.verbose(TAG, "Last progress = $seekIndex")
                    // E.g. a stored count of 1000 sends "Range: bytes=1000-".
                    requestBuilder.header("Range", "bytes=$seekIndex-")
                } else {
                    progressStore.clear()
                    progressStore.put(progressKeyName, 0.toString())
                    progressStore.commit()
                }
            } else {
                var temp: File? = null
                try {
                    temp = FileUtils.createUpdateFile(file.path)
                } catch (e: Exception) {
                    ResultReport.reportDownloadError(HttpURLConnection.HTTP_UNAVAILABLE)
                    LogFacade.error(TAG, "Create download config error:" + tempFilePath!!)
                }

                // If creation failed, the original File is kept; "rwd" mode creates a missing file
                // when it opens it.
                file = temp ?: file

                if (progressStore.hasRecord()) {
                    progressStore.delete()
                }

                progressStore.clear()
                progressStore.put(progressKeyName, "0")
                progressStore.commit()
            }

        } catch (e: Exception) {
            tempException = e
        }

        // The file is opened only if setup succeeded; any failure leaves downloadFile null, which
        // start treats as fatal.
        if (tempException == null) {
            try {
                downloadFile = RandomAccessFile(file, "rwd")
            } catch (e: Exception) {
                tempException = e
            }

        }

        if (tempException != null) {
            LogFacade.info(TAG, "Load config file error ${tempException.message}")
            downloadFile = null
        }

        request = requestBuilder.build()
    }


    /**
     * With cdnCount 3, the first three failures go to onRetry with the failed index (0, 1, 2, then
     * wrapping to 0), and the fourth takes the final branch.
     */
    fun handleError(cdnSeek: Int, updateEntity: UpdateEntity, e: Exception) {
        if (retryCount < cdnCount) {
            errorHandler.onRetry(this, cdnSeek, updateEntity, e)
            // The wrap uses the CDN list size, which can differ from cdnCount when updateMode sets
            // it.
            cdnIndex++
            retryCount++
            if (cdnIndex >= (updateEntity.getCdnList()?.size ?: 0)) {
                cdnIndex = 0
            }

        } else {
            // Final failure: the file is closed, the error code reported, and onError posted
            // before the statistics below.
            downloadFile?.close()
            reportError(e)
            UpdateHelper.postDelayed(Runnable {
                downloadListener?.onError(e)
            }, 0)
            try {
                val statsReq = atb()
                val url = updateEntity.getCdnApkUrl(cdnSeek)

                // A null or malformed CDN URL throws here, but it is caught below after onError
                // has already been posted.
                val reqUrl = URL(url)
                statsReq.jdp(StatsReporter.getServerIpKey(),HttpDnsService.getService().getIpsByHost( reqUrl.host).mIps.joinToString(","))
                statsReq.jdk(StatsReporter.getRuleIdKey(), updateEntity.ruleId)
                statsReq.jdp(StatsReporter.getTargetVerKey(), updateEntity.getVer())
                statsReq.jdk(StatsReporter.getUpgradeTypeKey(), updateEntity.upgradetype)
                statsReq.jdk(StatsReporter.getStateKey(), 0)
                statsReq.jdk(StatsReporter.getStageKey(), StatsThresholds.getMedium())
                statsReq.jdp(StatsReporter.getUrlKey(), url)
                statsReq.jdp(StatsReporter.getReasonKey(), e.message)
                StatsReporter.report(statsReq)
            } catch (ex: Exception) {
                LogFacade.errorThrowable("DefaultNetworkService", ex)
            }

        }
    }

    fun reportError(e: Exception) {
        val code: Int

        // SocketException must be tested before IOException because it is a subclass; the codes
        // are 506, 504 and 500 in that order.
        when (e) {
            is SocketException -> {
                code = 506
            }
            is IOException -> {
                code = HttpURLConnection.HTTP_GATEWAY_TIMEOUT
            }
            else -> {
                code = HttpURLConnection.HTTP_SERVER_ERROR
            }
        }

        ResultReport.reportDownloadError(code)
    }

    companion object {
        const val TAG = "ContinueDownload"
    }
}
