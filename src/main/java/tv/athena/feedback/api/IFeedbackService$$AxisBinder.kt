package tv.athena.feedback.api

import tv.athena.core.axis.ServiceBinder
import tv.athena.feedback.hide.FeedbackService

/**
 * 注册到中台，使得[FeedbackService]和[IFeedbackService]绑定
 */
class `IFeedbackService$$AxisBinder` : ServiceBinder {
    /**
     * Every call returns a new FeedbackService; the class argument is not consulted.
     */
    override fun createService(clazz: Class<*>): Any {
        return FeedbackService()
    }
}
