/*
 * Bridges feedback upload callbacks to a suspended coroutine: completion resumes it with true, any
 * failure resumes it with false, and progress updates are ignored.
 */
package com.cyratix.jolive.app.feedback

import tv.athena.feedback.api.FeedbackData.FeedbackStatusListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class FeedbackCompletionListener(private val continuation: Continuation<Boolean>) : FeedbackStatusListener {

    override fun onComplete() {
        continuation.resume(true)
    }

    override fun onProgressChange(progress: Int) {
    }

    override fun onFailure(failReason: FeedbackStatusListener.FailReason) {
        continuation.resume(false)
    }
}
