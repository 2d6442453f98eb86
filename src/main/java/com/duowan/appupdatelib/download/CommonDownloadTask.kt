/*
 * Downloads an update package over OkHttp from a CDN URL of an UpdateEntity, streams the body into
 * a temporary file, and renames that file to the final path on success. start() enqueues the
 * request. The callback records timing stats, then hands 2xx responses to saveResponse. Network
 * errors, non-2xx codes and save errors all flow into onFailure, which counts failures against
 * cdnCount and moves cdnIndex through the CDN list until the budget is spent, then reports an
 * error code and notifies the listener. Listener callbacks are posted through UpdateHelper, and
 * currentCall is the shared state that decides whether a failure is acted on.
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

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.SocketException
import java.net.URL

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class CommonDownloadTask(entity: UpdateEntity, callback: DownloadService.ServiceDownloadCallback) : DownloadStrategy() {

    /**
     * Bytes read from the response stream per loop pass in saveResponse; each pass posts one
     * progress update.
     */
    val BUFFER_SIZE = 8192

    /**
     * Appended to filePath so the partial download sits beside the final file, e.g. x.apk is
     * written as x.apk.tmp.
     */
    val TEMP_SUFFIX = ".tmp"

    private var request: Request? = null

    private var updateEntity: UpdateEntity? = null

    /**
     * The call in flight; executeRequest replaces it, cancel cancels it, and saveResponse polls it
     * for cancellation.
     */
    private var currentCall: Call? = null

    private val CONNECT_TIMEOUT = 10000L

    private val READ_TIMEOUT = 30000L

    private var retryPolicy: ErrorReporter = DefaultRetryPolicy()

    private val TIMEOUT = 10000L

    private var filePath: String = ""

    private var tempFilePath: String = ""

    private var downloadListener: DownloadService.ServiceDownloadCallback? = null

    /**
     * Number of failures that still lead to the retry branch in onFailure.
     */
    private var cdnCount = 0

    /**
     * Position in the CDN list, starting at 0; onFailure advances it and wraps it back to 0.
     */
    private var cdnIndex = 0

    /**
     * Failures seen so far; compared against cdnCount to choose between a retry and the final
     * error.
     */
    private var failureCount = 0

    init {
        val apkFile = FileUtils.getDownloadApk(UpdatePrefs.getInstance().cacheDir,
                entity.getDownloadFileName())

        LogFacade.verbose(TAG, "Download file path ${apkFile.path}")

        filePath = apkFile.path
        updateEntity = entity

        downloadListener = callback

        tempFilePath = appendTempSuffix(filePath)

        // A positive UpdateManager.updateMode overrides the CDN list size as the retry budget,
        // e.g. updateMode 3 allows three retries even with two CDNs; a null list gives 0, so the
        // first failure is final.
        cdnCount = if (UpdateManager.updateMode > 0) { UpdateManager.updateMode }
        else { entity.getCdnList()?.size ?: 0 }

        // Built once with cdnIndex 0; a null URL becomes an empty string before it reaches the
        // builder.
        request = Request.Builder().url(entity.getCdnApkUrl(cdnIndex).orEmpty()).build()
    }

    private fun appendTempSuffix(file: String) = file + TEMP_SUFFIX

    override fun getRetryCount(): Int {
        return 0
    }

    /**
     * The argument is not used; after cancel, the callbacks see isCanceled and skip onFailure, so
     * neither a retry nor an error callback follows.
     */
    override fun cancel(retryCount: Long) {
        LogFacade.verbose(TAG, "OnCancel")
        currentCall?.cancel()
        return
    }

    override fun start() {
        // Both values are set in init, so the non-null assertions hold for any constructed task.
        executeRequest(request!!, updateEntity!!)
    }

    override fun executeRequest(request: Request, entity: UpdateEntity) {
        // Cancel any earlier call first so that only one response writes to the shared temp file
        // at a time.
        currentCall?.cancel()
        currentCall = HttpClient.getOkHttpClient().newCall(request)

        // Taken before enqueue, so the consume values below cover queueing and connection time up
        // to the callback.
        val start = System.currentTimeMillis()
        currentCall!!.enqueue(object : Callback {

            override fun onFailure(call: Call, ioe: IOException) {
                // Stats are best effort: any exception while building or sending the report is
                // logged and does not stop failure handling.
                try {
                    val consume = System.currentTimeMillis() - start
                    val report = atb()
                    val url = request.url().host()

                    val ip = HttpDnsService.getService().getIpsByHost(url).mIps
                    report.jdl(StatsReporter.getDownloadConsumeKey(), consume)
                    report.jdp(StatsReporter.getServerIpKey(), ip.joinToString(","))
                    report.jdk(StatsReporter.getRuleIdKey(), entity.ruleId)
                    report.jdp(StatsReporter.getTargetVerKey(), entity.getVer())
                    report.jdk(StatsReporter.getUpgradeTypeKey(), entity.upgradetype)
                    report.jdk(StatsReporter.getStateKey(), 0)
                    report.jdk(StatsReporter.getStageKey(), StatsThresholds.getLow())
                    report.jdp(StatsReporter.getUrlKey(), request.url().toString())
                    report.jdp(StatsReporter.getReasonKey(), ioe.message)
                    StatsReporter.report(report)
                } catch (e: Exception) {
                    LogFacade.errorThrowable("DefaultNetworkService", e)
                }

                // A canceled call also arrives here with an IOException; skipping it keeps a
                // cancellation from counting as a failure.
                if (!call.isCanceled()) {
                    this@CommonDownloadTask.onFailure(cdnIndex, updateEntity!!, ioe)
                }
            }

            override fun onResponse(call: Call, res: Response) {
                try {
                    val consume = System.currentTimeMillis() - start
                    val report = atb()
                    val url = request.url().host()

                    val ip = HttpDnsService.getService().getIpsByHost(url).mIps
                    report.jdl(StatsReporter.getReqConsumeKey(), consume)
                    report.jdp(StatsReporter.getServerIpKey(), ip.joinToString(","))
                    report.jdk(StatsReporter.getRuleIdKey(), entity.ruleId)
                    report.jdp(StatsReporter.getTargetVerKey(), entity.getVer())
                    report.jdk(StatsReporter.getUpgradeTypeKey(), entity.upgradetype)
                    report.jdk(StatsReporter.getStateKey(), 1)
                    report.jdk(StatsReporter.getStageKey(), StatsThresholds.getLow())
                    report.jdk(StatsReporter.getRspCodeKey(), res.code())
                    report.jdp(StatsReporter.getUrlKey(), request.url().toString())
                    // Records 0 when there is no body; OkHttp reports -1 when the length is
                    // unknown.
                    report.jdl(StatsReporter.getPkgCapacityKey(), res.body()?.contentLength() ?: 0L)
                    StatsReporter.report(report)
                } catch (e: Exception) {
                    LogFacade.errorThrowable("DefaultNetworkService", e)
                }

                // Any exception from saving, including a failed rename, is treated as a download
                // failure unless the call was canceled.
                try {
                    saveResponse(res, entity)
                } catch (e: Exception) {
                    if (call.isCanceled()) {
                        LogFacade.info(TAG, "Download cancel.")
                    } else {
                        this@CommonDownloadTask.onFailure(cdnIndex, updateEntity!!, e)
                    }
                }
            }
        })
    }

    /**
     * Called with the failing index from both callbacks and from saveResponse for non-2xx codes.
     */
    fun onFailure(cdnIndex: Int, entity: UpdateEntity, error: Exception) {
        // Trace with two CDNs and cdnCount 2: the first failure moves cdnIndex from 0 to 1, and
        // the second moves it to 2, which wraps to 0. The third failure finds failureCount 2 not
        // below 2 and takes the error branch.
        if (failureCount < cdnCount) {
            // Retry with the next CDN, wrapping around at the end of the list
            retryPolicy.onRetry(this@CommonDownloadTask, cdnIndex, entity, error)
            this@CommonDownloadTask.cdnIndex++
            failureCount++
            if (this@CommonDownloadTask.cdnIndex >=  entity.getCdnList()?.size ?: 0) {
                this@CommonDownloadTask.cdnIndex = 0
            }
        }
        else {
            // Final failure: map the exception to an error code, then notify the listener through
            // UpdateHelper with zero delay.
            reportError(error)
            UpdateHelper.postDelayed(Runnable { downloadListener?.onError(error) }, 0)

            try {
                val report = atb()
                // Uses the index of the last failing CDN so the report names that host; a
                // malformed URL throws, and the catch below absorbs it.
                val cdnUrl = entity.getCdnApkUrl(cdnIndex)
                val url = URL(cdnUrl).host
                val ip = HttpDnsService.getService().getIpsByHost(url).mIps
                report.jdp(StatsReporter.getServerIpKey(), ip.joinToString(","))
                report.jdk(StatsReporter.getRuleIdKey(), entity.ruleId)
                report.jdp(StatsReporter.getTargetVerKey(), entity.getVer())
                report.jdk(StatsReporter.getUpgradeTypeKey(), entity.upgradetype)
                report.jdk(StatsReporter.getStateKey(), 0)
                report.jdk(StatsReporter.getStageKey(), StatsThresholds.getMedium())
                report.jdp(StatsReporter.getUrlKey(), cdnUrl)
                report.jdp(StatsReporter.getReasonKey(), error.message)
                StatsReporter.report(report)
            } catch (e: Exception) {
                LogFacade.errorThrowable("DefaultNetworkService", e)
            }
        }
    }

    override fun saveResponse(httpResponse: Response, entity: UpdateEntity) {
        // Any 2xx code, e.g. 200 or 206, is written to disk; anything else, e.g. 404, closes the
        // body and goes to onFailure as a ServerError.
        if (httpResponse.code() in 200..299) {
            UpdateHelper.postDelayed(Runnable { downloadListener?.onStart() }, 0)

            val start = System.currentTimeMillis()

            LogFacade.verbose(TAG, "Download file tmp path $tempFilePath")
            var fp = File(tempFilePath)

            // If creation fails, the error is reported and the original File is kept, so opening
            // the stream below decides whether the download can proceed.
            if (!fp.exists()) {
                try {
                    val createFile = FileUtils.createUpdateFile(fp.path)
                    if (createFile != null)
                        fp = createFile
                } catch (e: Exception) {
                    ResultReport.reportDownloadError(503)
                    LogFacade.error(TAG, "Create download config error:$tempFilePath")
                }
            }

            // Opening the stream without append truncates any temp file left by an earlier
            // attempt, so each download starts from byte 0.
            val out = BufferedOutputStream(FileOutputStream(fp))
            val BUFFER = ByteArray(BUFFER_SIZE)
            var count: Int
            var total: Long = 0
            val bis = httpResponse.body()!!.byteStream()

            try {
                // May be -1 when the server sends no length; the value is passed unchanged to
                // onProgress and the stats.
                val length = httpResponse.body()!!.contentLength()
                LogFacade.verbose(TAG, "Download content length $length")

                // Reads until end of stream; total counts the bytes written so far and is sent to
                // onProgress together with length.
                while (true) {
                    count = bis.read(BUFFER)
                    if (count == -1) break
                    out.write(BUFFER, 0, count)
                    total += count

                    if (currentCall!!.isCanceled()) {
                        LogFacade.error(TAG, "Download cancel.")
                        this.cancel(total)
                    }

                    UpdateHelper.post(Runnable {downloadListener?.onProgress(total, length) })
                }

                UpdateHelper.cancelAll()
                // After the loop, one last progress update carries the final total.
                UpdateHelper.post(Runnable {downloadListener?.onProgress(total, length) })

                // The body and file stream are closed before renaming so the whole file is on disk
                // when it moves.
                httpResponse.body()!!.close()

                out.flush()
                out.close()

                val updateFile = File(filePath)
                // The rename makes the finished file appear at filePath in one step, and onSuccess
                // is posted 10 ms later. A failed rename throws into the failure handling in
                // onResponse.
                if (fp.renameTo(updateFile))
                    UpdateHelper.postDelayed(Runnable { downloadListener?.onSuccess(updateFile) }, 10)
                else
                    throw IOException("Rename download file failed: $tempFilePath")

                LogFacade.verbose(TAG, "File file.length() ${fp.length()}")

                try {
                    val report = atb()
                    val url = httpResponse.request().url().host()
                    val consume = System.currentTimeMillis() - start

                    report.jdl(StatsReporter.getDownloadConsumeKey(), consume)
                    val ip = HttpDnsService.getService().getIpsByHost(httpResponse.request().url().host()).mIps
                    report.jdp(StatsReporter.getServerIpKey(), ip.joinToString(","))
                    report.jdk(StatsReporter.getRuleIdKey(), entity.ruleId)
                    report.jdp(StatsReporter.getTargetVerKey(), entity.getVer())
                    report.jdk(StatsReporter.getUpgradeTypeKey(), entity.upgradetype)
                    report.jdk(StatsReporter.getStateKey(), 1)
                    report.jdk(StatsReporter.getStageKey(), StatsThresholds.getMedium())
                    report.jdp(StatsReporter.getUrlKey(), httpResponse.request().url().toString())
                    report.jdk(StatsReporter.getRspCodeKey(), httpResponse.code())
                    report.jdl(StatsReporter.getPkgCapacityKey(), length)
                    StatsReporter.report(report)
                }
                catch (e: Exception) {
                    LogFacade.errorThrowable("DefaultNetworkService", e)
                }
            } finally {
                // Runs on success and on any exception, so the network stream and file handle are
                // released either way; an IOException from closing is only logged.
                try {
                    bis.close()
                    httpResponse.body()!!.close()

                    out.flush()
                    out.close()
                } catch (e: IOException) {
                    LogFacade.errorWithThrowable(TAG, "entity to bytes consumingContent error", e)
                }
            }

        }
        else {
            LogFacade.info("ContinueDownload", "status code = ${httpResponse.code()}")
            httpResponse.body()?.close()
            onFailure(cdnIndex, this.updateEntity!!, ServerError("stauscode = ${httpResponse.code()}"))
        }
    }

    fun reportError(exception: Exception) {
        // SocketException is a subclass of IOException, so it must be tested first: a socket error
        // gives 506, any other IOException gives 504, and anything else gives 500.
        val error = when (exception) {
            is SocketException -> 506
            is IOException -> 504
            else -> 500
        }
        ResultReport.reportDownloadError(error)
    }

    companion object {
        const val TAG = "CommonDownload"
    }
}
