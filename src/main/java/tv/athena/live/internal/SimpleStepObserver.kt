/*
 * Flow observer that only logs: a step's attach and detach as begin and complete, and an event as
 * a flow interruption with its code, message and result. Subclasses override the callbacks they
 * need, and each line names the step through describe().
 */
package tv.athena.live.internal

import tv.athena.live.api.log.LiveLog
import tv.athena.live.framework.arch.flows.FlowObserver
import tv.athena.live.framework.arch.flows.FlowStep

/**
 * 步骤观察者预实现
 *
 */
open class SimpleStepObserver: FlowObserver {
    companion object {
        private const val TAG = "SimpleStepObserver sso=="
    }

    override fun onAttach(step: FlowStep<*, *>) {
        LiveLog.i(TAG, "${step.describe()} begin")
    }

    override fun onDetach(step: FlowStep<*, *>) {
        LiveLog.i(TAG, "${step.describe()} complete")
    }

    override fun onEvent(step: FlowStep<*, *>, code: Int, msg: String?, errorResult: Any?) {
        LiveLog.i(TAG, "interrupt step flows, since ${step.describe()} occur error, code = $code, msg = $msg, errorResult = $errorResult")
    }

    override fun onError(error: Any?) {
        LiveLog.i(TAG, "onAllStepComplete")
    }
}
