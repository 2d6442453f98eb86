/*
 * Runs the cross-process side of log flushing. One receiver serves both the process that starts a
 * flush and the other processes it asks to join. A helper process answers a start broadcast with a
 * response, flushes its own logs, then broadcasts an end message. Back in the starting process, a
 * response adds the sender to FeedbackManager.currentLogFlushTask and an end message removes it,
 * but only when the carried task id matches. Each reply names the starter as its origin, so
 * onReceive can route it there.
 */
package tv.athena.feedback.hide.logflush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import tv.athena.core.axis.AxisCenter
import tv.athena.feedback.hide.FeedbackManager
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.FLog
import tv.athena.util.ProcessUtil
import tv.athena.util.taskexecutor.TaskBuilder

/*
 * 为了做跨进程的logflush
 * */
internal class FeedbackEventBroadcastreceiver : BroadcastReceiver() {

    companion object {
        /*
         * 开始flush log
         * */
        val startFlushAction = "FEEDBACK_START_FLUSH_LOG_ACTION"

        /*
         * 响应flush log
         * */
        val responseStartFlushAction = "FEEDBACK_RESPONSE_START_FLUSH_LOG_ACTION"
        /*
         * 结束flush log
         * */
        val endFlushAction = "FEEDBACK_END_FLUSH_LOG_ACTION"

        /**
         * Carries LogFlushTask.taskId so that replies can be matched to the flush that asked for
         * them; a missing extra reads as 0.
         */
        val extraFlushTaskId = "EXTRA_FLUSH_TASK_ID"

        /*
         * 发送者的进程名称
         * */
        val extraSendProcess = "EXTRA_SEND_PROCESS"

        /*
         * 原始发送者的进程名称
         * */
        val extraOriginProcess = "EXTRA_ORIGIN_PROCESS"
    }

    val tag = "FeedbackEventBroadcastreceiver"

    override fun onReceive(context: Context, intent: Intent) {
        FLog.d(tag, "onReceive action ${intent}.action")
        FLog.d(tag, "getMyProcessName ${ProcessUtil.getCurProcessName()} EXTRA_SEND_PROCESS ${intent.getStringExtra(extraSendProcess)}")
        // A process acts only on broadcasts it did not send itself whose origin shares its base
        // name before ':'. For example, a reply sent by "main:remote" with origin "main" is
        // handled in "main" but ignored in "main:remote".
        if (ProcessUtil.getCurProcessName() != intent.getStringExtra(extraSendProcess) && intent.getStringExtra(extraOriginProcess).split(':')[0] == ProcessUtil.getCurProcessName()!!.split(':')[0]) {
            when (intent.action) {
                startFlushAction -> handleStartFlush(context, intent)
                responseStartFlushAction -> onReceiveResponseStartFlush(context, intent)
                endFlushAction -> onReceiveEndFlush(context, intent)
            }
        }
    }

    private fun handleStartFlush(context: Context, intent: Intent) {
        // The response is sent before flushing, so the starter lists this process before its end
        // message can arrive.
        sendResponseStartFlush(context, intent)
        TaskBuilder<Unit?> {
            AxisCenter.getService(ILogService::class.java)?.flushBlocking(1000L)
        }.withWorkContext(TaskBuilder.mainDispatcher).withResponseContext(TaskBuilder.mainDispatcher).withOnError {
            sendEndFlush(context, intent)
        }.withOnResponse {
            sendEndFlush(context, intent)
        }.start()

    }

    private fun sendResponseStartFlush(context: Context, intent: Intent) {
        FLog.d(tag, "sendResponseStartFlush")
        val sendIntent = Intent(responseStartFlushAction)
        sendIntent.putExtra(extraSendProcess, ProcessUtil.getCurProcessName())
        // The origin is set to the process that sent the start request, which lets the filter in
        // onReceive deliver this reply to it.
        sendIntent.putExtra(extraOriginProcess, intent.getStringExtra(extraSendProcess))
        sendIntent.putExtra(extraFlushTaskId, intent.getIntExtra(extraFlushTaskId, 0))
        context.sendBroadcast(sendIntent)
    }

    private fun sendEndFlush(context: Context, intent: Intent) {
        FLog.d(tag, "sendEndFlush")
        val sendIntent = Intent(endFlushAction)
        sendIntent.putExtra(extraSendProcess, ProcessUtil.getCurProcessName())
        sendIntent.putExtra(extraOriginProcess, intent.getStringExtra(extraSendProcess))
        sendIntent.putExtra(extraFlushTaskId, intent.getIntExtra(extraFlushTaskId, 0))
        context.sendBroadcast(sendIntent)
    }

    private fun onReceiveEndFlush(context: Context, intent: Intent) {
        FLog.d(tag, "onReceiveEndFlush")
        // Returns quietly when no flush task is current in this process, which is also the case
        // once packAndUpload has cleared it.
        val task = FeedbackManager.currentLogFlushTask ?: return
        if (task.taskId == intent.getIntExtra(extraFlushTaskId, 0)) {
            // Removing the sender can schedule the task's delayed empty check, which leads to the
            // upload.
            task.removeProcessName(intent.getStringExtra(extraSendProcess))
        }
    }

    private fun onReceiveResponseStartFlush(context: Context, intent: Intent) {
        FLog.d(tag, "onReceiveResponseStartFlush")
        val task = FeedbackManager.currentLogFlushTask ?: return
        if (task.taskId == intent.getIntExtra(extraFlushTaskId, 0)) {
            // Listing the sender keeps the task's process list non-empty, so the upload waits for
            // that process's end message.
            task.addResponseProcess(intent.getStringExtra(extraSendProcess))
        }
    }

}
