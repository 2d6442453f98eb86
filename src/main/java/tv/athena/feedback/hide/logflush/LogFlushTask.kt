/*
 * Runs one feedback submission. It flushes local logs and, when the cross-process receiver is
 * registered, waits for other processes to flush before handing the data to LogUploadTask.
 * FeedbackEventBroadcastreceiver feeds replies in through addResponseProcess and
 * removeProcessName. The task removes its own name once its local flush ends. All timing runs on a
 * main-looper Handler: an empty list arms a 500 ms check, and a 3000 ms timeout forces the upload.
 * The upload runs only while this task is still FeedbackManager.currentLogFlushTask, and the task
 * then clears it, so a later trigger does nothing.
 */
package tv.athena.feedback.hide.logflush

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import tv.athena.core.axis.AxisCenter
import tv.athena.feedback.api.FeedbackData
import tv.athena.feedback.hide.FeedbackManager
import tv.athena.feedback.hide.logupload.LogUploadTask
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.FLog
import tv.athena.util.AppEnv
import tv.athena.util.ProcessUtil
import tv.athena.util.taskexecutor.TaskBuilder
import java.util.LinkedList

/*
 * flush log 数据的任务
 * @param feedbackData 反馈的数据
 * 1. 如果只有当前进程，就直接flush，完成后执行上传
 * 2. 如果有多进程，就发送通知，要求所有进程都要执行flush，结束后手动执行上传，如果 emptyCheckDelay 之后，没有任何回调，也执行上传
 * */
internal class LogFlushTask(
    var feedbackData: FeedbackData
) {

    val tag = "LogFlushTask"

    /*
     * 当前任务的ID
     * */
    val taskId = hashCode()

    /*
     * 收到响应flush log的进程的名称
     * */
    val processNames = LinkedList<String>()

    val handler: Handler = Handler(Looper.getMainLooper())

    /*
     * 当前进程名称
     * */
    val processName = ProcessUtil.getCurProcessName()

    /*
     * 确保，flush触发的最短时间，保证只有一个
     * */
    val emptyCheckDelay = 500L

    /*
     * flush 触发上传的最长时间，超过就强制上传
     * */
    val forceUploadTimeout = 3_000L

    /*
     * 是否强制上传
     * */
    var forceUpload = false

    /*
     * 开始执行flush log
     * */
    @SuppressLint("LongLogTag")
    fun startFlush() {
        if (FeedbackManager.receiverRegistered) {
            // The timeout is armed before broadcasting so that it covers the whole wait. If a
            // process responds but never sends its end message, the upload is still forced at 3000
            // ms.
            handler.postDelayed(forceStartUploadRunnable, forceUploadTimeout)
            sendStartFlushBroadcast(AppEnv.getAppContext())
        }
        TaskBuilder<Unit> {
            FLog.w(tag, "反馈前的最后一条日志")
            AxisCenter.getService(ILogService::class.java)?.flushBlocking(1000L)
            FLog.w(tag, "flushBlocking 完成")
        }.withWorkContext(TaskBuilder.mainDispatcher).withOnResponse {
            FLog.w(tag, "supportMultiProcessLog ${FeedbackManager.receiverRegistered}")
            if (FeedbackManager.receiverRegistered) {
                // 只有在注册广播了才需要走广播通信
                // 执行 flushBlocking 结束之后，开始 验证 processNames 是否为空
                // 如果在延时时间内，回调列表为空，那么执行 packAndUpload()
                // 如果不为空，等待多进程执行 flush 完成
                removeProcessName(processName)
            } else {
                // Without the receiver there are no other processes to wait for, so the upload
                // follows the local flush directly.
                packAndUpload()
            }
        }.start()
    }

    /*
     * 通知其他进程开始flush log
     * */
    private fun sendStartFlushBroadcast(context: Context) {
        val intent = Intent(FeedbackEventBroadcastreceiver.startFlushAction)
        intent.putExtra(FeedbackEventBroadcastreceiver.extraSendProcess, processName)
        intent.putExtra(FeedbackEventBroadcastreceiver.extraOriginProcess, processName)
        intent.putExtra(FeedbackEventBroadcastreceiver.extraFlushTaskId, taskId)
        context.sendBroadcast(intent)
    }

    /*
     * 收到子进程flush log的回复
     * */
    fun addResponseProcess(processName: String) {
        // Duplicates are appended. Each later removal deletes only the first matching entry.
        processNames.add(processName)
    }

    /*
     * 子进程flush loog之后，会触发这个回调，移除进程，
     * */
    @SuppressLint("LongLogTag")
    fun removeProcessName(processName: String?) {
        // This process's own name is never added, because the receiver ignores its own broadcast.
        // Removing it changes nothing, but it still runs the empty check.
        processNames.remove(processName)
        scheduleEmptyCheck()
    }

    /*
     * 当子进程执行loog之后，如果收集队列为空，而且延时时间内没有其他子进程补充的话，就执行上传操作
     * */
    private fun scheduleEmptyCheck() {
        // While any process is still flushing nothing is scheduled; the last end message triggers
        // the check.
        if (processNames.isNotEmpty()) return
        handler.removeCallbacks(checkEmptyRunnable)
        handler.removeCallbacks(forceStartUploadRunnable)
        // Reposting restarts the 500 ms window. If a late response arrives first,
        // checkEmptyRunnable finds the list non-empty and skips, and that process's end message
        // schedules a new check.
        handler.postDelayed(checkEmptyRunnable, emptyCheckDelay)
    }

    /*
     * 执行对应的上传逻辑
     * */
    @SuppressLint("LongLogTag")
    private fun packAndUpload() {
        val currentTask = FeedbackManager.currentLogFlushTask ?: return
        FLog.i(tag, "准备执行打包上传逻辑 this.id: ${taskId}${currentTask.taskId}")
        // After a successful upload the current task is cleared, so any later call from the
        // timeout or a repeated check returns at the first line.
        if (taskId == currentTask.taskId) {
            FLog.i(tag, "开始执行打包上传逻辑")
            LogUploadTask(feedbackData).startUpload()
            FeedbackManager.currentLogFlushTask = null
        }
    }

    /*
     * 定时确保log flush 之后的数据都是空以后，执行上传逻辑
     * */
    val checkEmptyRunnable = Runnable {
        // Once the timeout has set forceUpload it has already tried to upload, so the check stands
        // down.
        if (processNames.size == 0 && !forceUpload) {
            packAndUpload()
        }
    }

    /*
     * 最多等待时间，如果超过这个时间，就强制执行 packAndUpload()
     * */
    val forceStartUploadRunnable = Runnable {
        FLog.w(tag, "forceStartUploadRunnable")
        forceUpload = true
        packAndUpload()
    }

}
