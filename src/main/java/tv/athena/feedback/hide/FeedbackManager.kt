/*
 * Coordinates feedback sending within a process. sendFeedback replaces the held LogFlushTask with
 * a new one built from the FeedbackData and starts its flush. initReceiver registers one
 * FeedbackEventBroadcastreceiver on the Application for the start, response and end flush actions,
 * and the receiverRegistered flag keeps repeated initReceiver calls from registering a second
 * receiver.
 */
package tv.athena.feedback.hide

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.os.Build

import tv.athena.feedback.api.FeedbackData
import tv.athena.feedback.hide.logflush.FeedbackEventBroadcastreceiver
import tv.athena.feedback.hide.logflush.LogFlushTask
import tv.athena.klog.api.LogFacade

object FeedbackManager {

    val tag = "FeedbackImpl"

    var receiverRegistered = false

    /**
     * Holds only the latest task; a new sendFeedback logs the old task's id and then drops the
     * reference.
     */
    internal var currentLogFlushTask: LogFlushTask? = null

    fun sendFeedback(feedbackData: FeedbackData) {
        // Abandon the on-start task
        currentLogFlushTask?.run {
            LogFacade.debug(tag, "currentLogFlushTask id ${currentLogFlushTask?.taskId} is abandoned")
        }
        // Create new task
        currentLogFlushTask = LogFlushTask(feedbackData)
        currentLogFlushTask?.startFlush()
    }

    fun initReceiver(application: Application) {
        // Only the first call in a process registers, and later calls do nothing.
        if (!receiverRegistered) {
            receiverRegistered = true
            registerFeedbackReceiver(application)
        }
    }

    private fun registerFeedbackReceiver(ctx: Application) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(FeedbackEventBroadcastreceiver.startFlushAction)
        intentFilter.addAction(FeedbackEventBroadcastreceiver.responseStartFlushAction)
        intentFilter.addAction(FeedbackEventBroadcastreceiver.endFlushAction)
        // Registered on the Application context and never unregistered here. Not exported: only
        // this app's own processes send these actions (from Android 14 the flag is required).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ctx.registerReceiver(FeedbackEventBroadcastreceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            ctx.registerReceiver(FeedbackEventBroadcastreceiver(), intentFilter)
        }
    }

}
