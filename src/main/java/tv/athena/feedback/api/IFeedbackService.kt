package tv.athena.feedback.api

import android.app.Application

/**
 * The feedback service, found through AxisCenter: it collects the log files, packs them and
 * uploads them together with the user's message.
 */
interface IFeedbackService {
    /**
     * Registers the receiver through which the other processes of the app flush their logs first.
     */
    fun init(application: Application)

    /**
     * Flushes the logs, zips them with the files named in [feedbackData] and uploads them; the
     * outcome goes to its status listener.
     */
    fun sendNewLogUploadFeedback(feedbackData: FeedbackData)
}
