/*
 * Runs a subclass's main step flow, tracks it through the IDLE, STARTING and STARTED states, and
 * reports the result to a LiveCallback. While the flow runs, each attached FlowListener step is
 * pushed on a stack. A step event is treated as failure and resets the state. stop cancels the
 * main flow and runs the optional stop flow. Both failure and stop unwind the stack, and
 * subclasses extend the unwinding with their own cleanup.
 */
package tv.athena.live.combination

import tv.athena.live.api.LiveCallback
import tv.athena.live.api.entity.StartLiveStepInput
import tv.athena.live.api.entity.StepResult
import tv.athena.live.api.log.LiveLog
import tv.athena.live.api.step.IStepsCombination
import tv.athena.live.api.step.StepFlowState
import tv.athena.live.framework.arch.flows.DisposableFlow
import tv.athena.live.framework.arch.flows.FlowListener
import tv.athena.live.framework.arch.flows.FlowStep
import tv.athena.live.internal.SimpleStepObserver
import tv.athena.live.step.StartLiveStep
import java.util.Stack

abstract class BaseStepsCombination(callback: LiveCallback) : IStepsCombination{
    private val liveCallback = callback
    /**
     * Holds the attached FlowListener steps with the newest on top. Entries stay after a step
     * detaches and are removed only by unwindSteps.
     */
    private val stepStack = Stack<FlowListener>()
    private var flowState = StepFlowState.IDLE

    override fun start() {
        // Only an IDLE combination may start. A second call while STARTING or STARTED reports
        // error code 1 and leaves the running flow untouched.
        if (flowState != StepFlowState.IDLE) {
            liveCallback.onStepError(1, "step flow already started")
            return
        }
        flowState = StepFlowState.STARTING
        getMainFlow().start(object : SimpleStepObserver() {
            override fun onAttach(step: FlowStep<*, *>) {
                super.onAttach(step)
                if (step is FlowListener) {
                    stepStack.push(step)
                }
            }

            override fun onDetach(step: FlowStep<*, *>) {
                super.onDetach(step)
                // When StartLiveStep detaches, a non-null yySpecialParam in its output is reported
                // through onStepResult, separately from the final success callback.
                if (step is StartLiveStep) {
                    (step.getOutput() as StartLiveStepInput?)?.yySpecialParam?.let {
                        val result = StepResult()
                        result.yySpecialParam = it
                        liveCallback.onStepResult(result)
                    }
                }
            }

            override fun onEvent(step: FlowStep<*, *>, errorCode: Int, errorMsg: String?, obj: Any?) {
                super.onEvent(step, errorCode, errorMsg, obj)
                val errMsg = "the ${step.describe()} occur error, msg = $errorMsg"
                LiveLog.e(getLogTag(), errMsg)
                val stepResult = obj as? StepResult
                liveCallback.onStepError(errorCode, errMsg, stepResult)
                // Any step event counts as failure: the state returns to IDLE, so start can run
                // again, and the attached steps are notified.
                flowState = StepFlowState.IDLE
                unwindSteps()
            }

            // Called once every step of the flow has completed
            override fun onError(obj: Any?) {
                super.onError(obj)
                LiveLog.i(getLogTag(), "onAllStepComplete")
                flowState = StepFlowState.STARTED
                liveCallback.onSuccess()
            }
        })
    }

    override fun stop() {
        if (flowState == StepFlowState.IDLE) {
            LiveLog.w(getLogTag(), "Already Stopped, Current State Is IDLE, Ignore")
            return
        }
        // STARTING also counts as running, so stop can interrupt an unfinished flow. Steps are
        // unwound before the main flow is cancelled.
        unwindSteps()
        getMainFlow().cancel()
        getStopFlow()?.start(SimpleStepObserver())
        flowState = StepFlowState.IDLE
    }

    // Notifies the attached steps, newest first, and empties the stack
    protected open fun unwindSteps() {
        while (!stepStack.empty()) {
            stepStack.pop().onFlowChanged()
        }
    }

    protected abstract fun getMainFlow(): DisposableFlow
    protected abstract fun getStopFlow(): DisposableFlow?
    protected abstract fun getLogTag(): String
}
