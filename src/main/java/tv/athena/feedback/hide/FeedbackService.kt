/*
 * Implements IFeedbackService by delegating to FeedbackManager: init registers the flush receiver
 * once, and each upload request logs a line and starts a new flush task.
 */
package tv.athena.feedback.hide

import android.app.Application

import tv.athena.feedback.api.FeedbackData
import tv.athena.feedback.api.IFeedbackService
import tv.athena.klog.api.LogFacade

class FeedbackService : IFeedbackService {

    override fun init(application: Application) {
        FeedbackManager.initReceiver(application)
    }

    override fun sendNewLogUploadFeedback(feedbackData: FeedbackData) {
        LogFacade.info("FeedbackService", "version: 1.2.26")
        FeedbackManager.sendFeedback(feedbackData)
    }
}
