/*
 * Builds the full start-live sequence for BaseStepsCombination. startLiveParam enters through
 * StartLiveParamStep. PrepareLiveStep, ValidateStep, StartLiveStep and LiveBaseStep then follow in
 * that order, and an event from any of them is reported as a failure by the base class. Stopping
 * runs StopLiveStep with the same startLiveParam.
 */
package tv.athena.live.combination

import tv.athena.live.api.LiveCallback
import tv.athena.live.api.entity.StartLiveParam
import tv.athena.live.factory.StepsCombinationFactory
import tv.athena.live.framework.arch.flows.DisposableFlow
import tv.athena.live.internal.ComponentApiHolder
import tv.athena.live.step.LiveBaseStep
import tv.athena.live.step.PrepareLiveStep
import tv.athena.live.step.StartLiveParamStep
import tv.athena.live.step.StartLiveStep
import tv.athena.live.step.StopLiveStep
import tv.athena.live.step.ValidateStep

class StartLiveStepsCombination(
    startLiveBaseData: ComponentApiHolder,
    startLiveParam: StartLiveParam,
    callback: LiveCallback
) : BaseStepsCombination(callback) {

    /**
     * Only the first step gets an explicit input. Unlike in the link-mic and lun-mic flows,
     * StartLiveStep here is given none.
     */
    private val startFlow = DisposableFlow.create()
        .addSteps(StartLiveParamStep(startLiveBaseData).setInput(startLiveParam))
        .addSteps(PrepareLiveStep(startLiveBaseData))
        .addSteps(ValidateStep(startLiveBaseData))
        .addSteps(StartLiveStep(startLiveBaseData))
        .addSteps(LiveBaseStep(startLiveBaseData))

    private val stopFlow = DisposableFlow.create()
        .addSteps(StopLiveStep(startLiveBaseData).setInput(startLiveParam))

    private val logTag = "StartLiveStepsCombination step=="

    override fun getLogTag(): String {
        return logTag
    }

    override fun getMainFlow(): DisposableFlow {
        return startFlow
    }

    override fun getStopFlow(): DisposableFlow {
        return stopFlow
    }

    /**
     * Unwinding after a failure or on stop also removes the START_LIVE entry from
     * StepsCombinationFactory.
     */
    override fun unwindSteps() {
        super.unwindSteps()
        StepsCombinationFactory.removeCombination(StepsCombinationFactory.CombinationType.START_LIVE)
    }
}
