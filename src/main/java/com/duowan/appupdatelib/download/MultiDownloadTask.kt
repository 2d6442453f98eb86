/*
 * Downloads an update package in parallel ranges. It first asks the current CDN URL for the body
 * length, then splits that length into chunkCount byte ranges, each fetched with its own OkHttp
 * call and written at its offset into one shared temp file. Worker callbacks reach the main thread
 * only through Handler messages, and the handler keeps progress and the started/failed flags,
 * calls the listener and, on success, renames the temp file to the package path. A failed length
 * request moves to the next CDN and restarts, up to maxRetry times. Call start() to begin and
 * cancel() to stop every active call.
 */
package com.duowan.appupdatelib.download

import android.os.Handler
import android.os.Looper
import android.os.Message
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
import com.duowan.appupdatelib.utils.UpdatePrefs
import com.yy.gslbsdk.HttpDnsService
import com.yy.hiidostatis.api.atb
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.SocketException
import java.net.URL
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

@Suppress("SpellCheckingInspection")
class MultiDownloadTask(updateEntity: UpdateEntity, threadNum: Int, downloadLisnter: DownloadService.ServiceDownloadCallback) : DownloadStrategy() {

    /**
     * One byte range of the download: index counts from 1, start and end go into the Range header
     * as given, and url holds the local temp file path that the range is written into, not the
     * remote address.
     */
    internal class RangeChunk {
        var index: Int = 0
        var start: Long = 0
        var end: Long = 0
        var url: String = ""
    }

    /**
     * 1 shl 13 is 8192 bytes, the size of each read from a chunk's response stream.
     */
    internal val bufferSize = 1 shl 13
    val tempSuffix = ".multmp"
    val configSuffix = ".cfg"
    val progressKey = "PROGRESS"

    /**
     * Calls that are in flight, keyed by their request; every access synchronizes on the map
     * itself because OkHttp callbacks and cancel() touch it from different threads.
     */
    private var activeCalls: HashMap<Request, Call> = HashMap()

    private var listener: DownloadService.ServiceDownloadCallback? = null // 下载状态回调

    private var updateEntity: UpdateEntity? = null

    val progressLabel: String
        get() = progressKey

    private val connectTimeoutMs = 10000L
    private val readTimeoutMs = 30000L
    private val writeTimeoutMs = 10000L

    private var errorReporter: ErrorReporter

    /**
     * Set in init; onRequestError restarts while retryTime is below this value.
     */
    private var maxRetry: Int = -1;
    private var retryTime = 0

    private var chunkCount = 2 //Chunk数目

    private var threadNum = 2

    private var apkPath = ""
    private var tempPath = ""
    private var configPath = ""

    /**
     * Filled from the length response before any chunk starts, so the progress and success
     * handlers can unwrap it.
     */
    private var contentLength: Long? = null

    /**
     * Sum of bytes reported by MSG_PROGRESS; changed only on the main thread by the handler and
     * reset by start().
     */
    private var progress = 0L

    /**
     * Position in the entity's CDN list used to build both the length request and every range
     * request.
     */
    private var cdnIndex = 0

    /**
     * failed and started make the fail and start handling run only once per start(), even though
     * several chunks post the same message.
     */
    private var failed = false
    private var started = false
    private var startTime: Long = 0
    private val MSG_PROGRESS = 100
    private val MSG_OFFSET = 200
    private val MSG_SUCCESS = 300
    private val MSG_FAIL = 400

    /**
     * Written by cancel() and read by every chunk's write loop on OkHttp threads, hence volatile.
     */
    @Volatile
    private var cancelled: Boolean = false //是否取消下载

    /**
     * Runs on the main looper, so listener callbacks and the progress, started and failed fields
     * are touched from one thread only.
     */
    private var handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val what = msg?.what
            if (what == MSG_FAIL) {
                // When one chunk fails, cancel() below makes the other chunks fail as well; their
                // later MSG_FAIL messages return here without reporting again.
                if (failed) {
                    return
                }

                cancel(progress)
                failed = true

                val exception = msg?.obj as Exception
                val message: String = exception.message ?: exception.toString()
                reportFailureStats(message)
                val usetime = System.currentTimeMillis() - startTime
                LogFacade.verbose(TAG, "fail, use time ${usetime}")
                listener?.onError(exception)
            } else if (what == MSG_PROGRESS) {
                // Each message carries the byte count of one buffer write, for example 8192, and
                // the listener gets the running total against the full length.
                val value =  msg?.obj as Int
                progress += value
                listener?.onProgress(progress, contentLength!!)

            } else if (what == MSG_OFFSET) {
                // Every chunk posts MSG_OFFSET when its response arrives; only the first one
                // records startTime and calls onStart.
                if (started) {
                    return
                }
                startTime = System.currentTimeMillis()
                started = true
                listener?.onStart()
            } else if (what == MSG_SUCCESS) {
                val file = File(tempPath)
                val length = file.length()
                val rename = file.renameTo(File(apkPath))
                // 下载完成时间
                val usetime = System.currentTimeMillis() - startTime
                LogFacade.error(TAG, "file length ${length},rename ${rename},success use time ${usetime}")
                // The renamed file must be exactly contentLength bytes long. When the length is
                // wrong, the error says download fail even if the rename also failed; rename fail
                // is reported only when the length matches.
                if (!rename || length != contentLength) {
                    if (length != contentLength) {
                        listener?.onError(ServerError("download fail"))
                    } else {
                        listener?.onError(ServerError("rename fail"))
                    }
                    return
                }
                listener?.onSuccess(File(apkPath))
            }
        }
    }

    /**
     * maxRetry uses UpdateManager.updateMode when it is positive, otherwise the number of CDN
     * entries, or 0 when the list is null.
     */
    init {
        errorReporter = DefaultRetryPolicy()
        val cacheDir = UpdatePrefs.getInstance().cacheDir
        val apk = FileUtils.getDownloadApk(cacheDir, updateEntity.getDownloadFileName())
        LogFacade.verbose(TAG, "Download file path ${apk.path}, threadNum is ${threadNum} ")

        this.threadNum = threadNum
        this.chunkCount = threadNum

        this.apkPath = apk.path
        this.updateEntity = updateEntity
        this.listener = downloadLisnter
        this.tempPath = tempPathOf(apkPath)
        this.configPath = configPathOf(apkPath)

        maxRetry = if (UpdateManager.updateMode > 0) {
            UpdateManager.updateMode
        } else {
            updateEntity.getCdnList()?.let { it.size } ?: 0
        }
    }


    /**
     * Clears the call map and deletes any earlier temp file so chunks write into a fresh file,
     * then resets the counters and flags before asking for the length. onRequestError also calls
     * this to retry.
     */
    override fun start() {
        synchronized(activeCalls) { activeCalls.clear() }
        val file = File(tempPath)
        if (file.exists()) {
            file.delete()
        }
        retryTime = 0
        started = false
        failed = false
        cancelled = false

        finishedChunks = 0
        progress = 0L

        requestFileLength()
    }

    /**
     * Sends a request for the whole body with no Range header and reads only its declared length,
     * closing the response before the ranges are started.
     */
    private fun requestFileLength() {
        var builder = Request.Builder();
        val cdnUrl = updateEntity?.getCdnApkUrl(cdnIndex) ?: ""
        val requestLength = builder.url(cdnUrl).build()
        val httpClient = HttpClient.getOkHttpClient();
        val call = httpClient
                .newCall(requestLength)
        call
                .enqueue(object : Callback {

                    override fun onFailure(call: Call, e: IOException) {
                        LogFacade.verbose(TAG, "request fail")
                        onRequestError(updateEntity!!, e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        if (response.code() in 200..299) {
                            contentLength = response.body()!!.contentLength()
                            response.close()

                            // A body length of 0 or less, for example when the server sends no
                            // length, counts as a request error and goes to the retry path.
                            if (contentLength == null || contentLength!! <= 0) {
                                LogFacade.info(TAG, "Download content length " + contentLength)
                                onRequestError(updateEntity!!, ServerError("request fail,contentlength = ${contentLength} "))
                                return;
                            }

                            // Integer division; for example, a length of 1000 with 3 chunks gives
                            // per = 333, so the ranges are 0-332, 333-665 and then 666-1000 for
                            // the last chunk.
                            var per = contentLength!!/chunkCount
                            LogFacade.info(TAG, "Download content length " + contentLength + ", per=" + per)

                            for (i in 1..chunkCount) {
                                val rangeChunk = RangeChunk()
                                rangeChunk.index = i
                                rangeChunk.url = tempPath
                                // Every chunk except the last ends one byte before the next
                                // starts; the last chunk takes the remainder and ends at
                                // contentLength.
                                if (i < chunkCount) {
                                    val chunkStart = (i - 1) * per
                                    val chunkEnd = i * per - 1
                                    LogFacade.info(TAG, i.toString() + " start = " + chunkStart + " end = " + chunkEnd)
                                    rangeChunk.start = chunkStart
                                    rangeChunk.end = chunkEnd
                                    val rangeRequest = buildRangeRequest(chunkStart, chunkEnd)
                                    downloadChunk(rangeRequest, rangeChunk)
                                } else {
                                    val chunkStart = (i - 1) * per
                                    val chunkEnd = contentLength!!
                                    LogFacade.info(TAG, i.toString() + " start = " + chunkStart + " end = " + chunkEnd)
                                    rangeChunk.start = chunkStart
                                    rangeChunk.end = chunkEnd
                                    val rangeRequest = buildRangeRequest(chunkStart, chunkEnd)
                                    downloadChunk(rangeRequest, rangeChunk)
                                }
                            }
                        } else {
                            LogFacade.info(TAG, "request fail status code = " + response.code())
                            response.close()
                            onRequestError(updateEntity!!, ServerError("request fail,stauscode = ${response.code()}"))
                        }

                    }
                });
    }

    /**
     * Builds a GET to the current CDN URL with a header such as "bytes=0-332"; both bounds are
     * sent as given.
     */
    fun buildRangeRequest(start: Long, end: Long): Request {
        var builder = Request.Builder();
        val cdnUrl = updateEntity?.getCdnApkUrl(cdnIndex) ?: ""
        val rangeRequest = builder.url(cdnUrl)
                .header("Range", "bytes=${start}-${end}")
                .build();

        return rangeRequest;
    }

    /**
     * Counts finished chunks. start() resets it, and chunkFinished() increments it under the
     * instance lock.
     */
    @Volatile
    private var finishedChunks = 0;
    private @Synchronized
    /**
     * Synchronized because chunks finish on different OkHttp threads, so the count reaches
     * chunkCount exactly once and only one chunk posts MSG_SUCCESS.
     */
    fun chunkFinished(): Boolean {
        finishedChunks += 1
        return finishedChunks == chunkCount
    }

    private fun downloadChunk(v: Request, chunk: RangeChunk) {
        val executeSync =
                HttpClient.getOkHttpClient()
                        .newCall(v)
        // Any call already stored under an equal request is cancelled before the new one replaces
        // it, so cancel() can reach every call still running.
        synchronized(activeCalls) {
            val oldCall = activeCalls[v]
            oldCall?.cancel()
            activeCalls[v] = executeSync
        }
        executeSync.enqueue(object : Callback {
            // A transport failure of any chunk, including one caused by cancel(), goes straight to
            // MSG_FAIL; no CDN retry happens at chunk level.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace();
                var msg: Message = Message.obtain();
                msg.what = MSG_FAIL
                msg.obj = e
                handler.sendMessage(msg)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                writeChunk(response, chunk);
            }
        })
    }

    /**
     * Only the length request comes here. While retries remain, it moves to the next CDN entry,
     * wrapping to 0 at the end of the list (with 3 entries, index 2 becomes 3 and then 0), and
     * restarts; once they run out it reports the error code and posts MSG_FAIL.
     */
    fun onRequestError(updateEntity: UpdateEntity, e: Exception) {
        if (retryTime < maxRetry) {
            // start() resets the retry counter, keep it across the restart
            val retries = retryTime
            cdnIndex ++
            val cdnSize = updateEntity.getCdnList()?.let { it.size } ?: 0
            if (cdnIndex >= cdnSize) {
                cdnIndex = 0
            }
            this.start();
            // Restored after start() because start() sets retryTime back to 0; without this the
            // retry limit would never be reached.
            retryTime = retries
            retryTime ++
        } else {
            reportNetworkError(e)
            var msg: Message = Message.obtain();
            msg.what = MSG_FAIL
            msg.obj = e
            handler.sendMessage(msg)
        }
    }

    override fun getRetryCount(): Int {
        return progress.toInt()
    }

    @Throws(IOException::class)
    private fun writeChunk(response: Response, chunk: RangeChunk) {
        var inputStream: InputStream? = null
        var file: RandomAccessFile? = null
        var code = response.code()
        if (response.code() in 200..299) {
            var msg: Message = Message.obtain();
            msg.what = MSG_OFFSET
            handler.sendMessage(msg)
            val buffer = ByteArray(bufferSize)

            file = RandomAccessFile(chunk.url, "rw")
            LogFacade.info(TAG, chunk.index.toString() + " seek " + chunk.start)
            file!!.seek(chunk.start)
            var len: Int
            var isCancelled = false
            try {
                inputStream = response.body()!!.byteStream()
                len = inputStream!!.read(buffer)
                var temp = 0L
                while (len != -1) {
                    file!!.write(buffer, 0, len)
                    temp += len

                    // Checked after each buffer is written, so the buffer that sees the flag is
                    // still written but not reported as progress.
                    if (cancelled) {
                        isCancelled = true
                        LogFacade.info(TAG, chunk.index.toString() + " Download cancel.")
                        break
                    }

                    msg = Message.obtain();
                    msg.what = MSG_PROGRESS
                    msg.obj = len
                    handler.sendMessage(msg)

                    len = inputStream!!.read(buffer)
                }

                // A cancelled chunk reports a ServerError that carries the HTTP code; because
                // failed is already set when cancel() came from the fail handler, that message is
                // then ignored.
                if (isCancelled) {

                    LogFacade.info(TAG, chunk.index.toString() + " progress=" + temp + ", total=" + (chunk.end - chunk.start) + " so fail")
                    msg = Message.obtain()
                    msg.what = MSG_FAIL
                    msg.obj = ServerError("download fail,code = $code")
                    handler.sendMessage(msg)
                } else {
                    val usetime = System.currentTimeMillis() - startTime
                    LogFacade.debug(TAG, "${chunk.index} success use time ${usetime}")
                    // Only the chunk that brings the count to chunkCount posts success and sends
                    // the success stats, using its own response for the host and code.
                    if (chunkFinished()) {
                        msg = Message.obtain()
                        msg.what = MSG_SUCCESS
                        handler.sendMessage(msg)

                        val usetime = System.currentTimeMillis() - startTime
                        LogFacade.error(TAG, "all success use time ${usetime}")
                        reportSuccess(usetime, response)
                    }
                }
            } catch (e: IOException) {
                LogFacade.info(TAG, chunk.index.toString() + " e.message = " + e.message)
                val msg = Message.obtain()
                msg.what = MSG_FAIL
                msg.obj = e
                handler.sendMessage(msg)
            } finally {
                // The stream and body are closed only if the body stream was opened; the file is
                // closed in every case once it was opened.
                if (inputStream != null) {
                    try {
                        inputStream!!.close()
                        response.body()?.close()
                    } catch (e: IOException) {
                        LogFacade.errorWithThrowable(TAG, chunk.index.toString() + " DownloadContinueNetwork steam close error", e)
                    }

                }
                file?.close()
            }
        } else {
            LogFacade.info(TAG, chunk.index.toString() + " status code = " + response.code())
            response.close()
            val msg = Message.obtain()
            msg.what = MSG_FAIL
            msg.obj = ServerError("request fail,code = ${response.code()}")
            handler.sendMessage(msg)
        }
    }

    fun reportNetworkError(e: Exception) {
        // SocketException is a subclass of IOException, so it must be tested first to get 506
        // rather than 504; any other exception maps to 500.
        val errorCode = when (e) {
            is SocketException -> 506
            is IOException -> 504
            else -> 500
        }

        ResultReport.reportDownloadError(errorCode)
    }

    /**
     * Sets the cancelled flag that the write loops poll and cancels every stored call under the
     * map lock; a chunk that is blocked in a read stops when its call is cancelled.
     */
    override fun cancel(downloaded: Long) {
        LogFacade.verbose(TAG, "OnCancel");
        this@MultiDownloadTask.cancelled = true
        synchronized(activeCalls) {
            for(v in activeCalls.keys) {
                activeCalls[v]?.cancel()
            }
        }
    }

    /**
     * For example, "x.apk" becomes "x.apk.multmp".
     */
    private fun tempPathOf(apkPath: String): String {
        return apkPath + tempSuffix;
    }

    private fun configPathOf(apkPath: String): String {
        return apkPath + configSuffix;
    }

    /**
     * 统计更新失败信息
     *
     * @param errRet 异常信息
     */
    private fun reportFailureStats(errRet: String) {
        // Resolves the host of the current CDN URL through HttpDnsService, then fills the stats
        // with state 0 and the failure reason. Any exception, such as a malformed URL, is caught
        // and only logged, so reporting cannot stop the error callback.
        try {
            val stats = atb()
            val requestUrl = updateEntity!!.getCdnApkUrl(cdnIndex)
            val u = URL(requestUrl);
            val queryIp: Array<String> = HttpDnsService.getService().getIpsByHost(u.host).mIps
            stats.jdp(StatsReporter.getServerIpKey(), queryIp.joinToString(separator = ","))
            stats.jdk(StatsReporter.getRuleIdKey(), updateEntity!!.ruleId)
            stats.jdp(StatsReporter.getTargetVerKey(), updateEntity!!.getVer())
            stats.jdk(StatsReporter.getUpgradeTypeKey(), updateEntity!!.upgradetype)
            stats.jdk(StatsReporter.getStateKey(), 0)
            stats.jdk(StatsReporter.getStageKey(), StatsThresholds.getMedium())
            stats.jdp(StatsReporter.getUrlKey(), requestUrl)
            stats.jdp(StatsReporter.getReasonKey(), errRet)
            StatsReporter.report(stats)
        } catch (e: Exception) {
            LogFacade.errorThrowable(TAG, e)
        }

    }

    /**
     * 上传下载成功统计
     *
     * @param usetime 下载时间
     */
    private fun reportSuccess(usetime: Long, response: Response) {
        // Uses the host and code from the response of the chunk that finished last, sets state 1,
        // and records the elapsed time and contentLength. Exceptions are caught and logged.
        try {
            val stats = atb()
            val host: String = response.request().url().host();
            val queryIp: Array<String> = HttpDnsService.getService().getIpsByHost(response.request().url().host()).mIps

            stats.jdl(StatsReporter.getDownloadConsumeKey(), usetime)
            stats.jdp(StatsReporter.getServerIpKey(), queryIp.joinToString(separator = ","))
            stats.jdk(StatsReporter.getRuleIdKey(), updateEntity!!.ruleId)
            stats.jdp(StatsReporter.getTargetVerKey(), updateEntity!!.getVer())
            stats.jdk(StatsReporter.getUpgradeTypeKey(), updateEntity!!.upgradetype)
            stats.jdk(StatsReporter.getStateKey(), 1)
            stats.jdk(StatsReporter.getStageKey(), StatsThresholds.getMedium())
            stats.jdp(StatsReporter.getUrlKey(), response.request().url().toString())
            stats.jdk(StatsReporter.getRspCodeKey(), response.code())
            stats.jdl(StatsReporter.getPkgCapacityKey(), contentLength!!)
            StatsReporter.report(stats)
        } catch (e: Exception) {
            LogFacade.errorThrowable("DefaultNetworkService", e )
        }

    }

    override fun executeRequest(request: Request, updateEntity: UpdateEntity) {
    }

    override fun saveResponse(response: Response, updateEntity: UpdateEntity) {
    }

    companion object {
        const val TAG = "MultiDownload"
    }
}
