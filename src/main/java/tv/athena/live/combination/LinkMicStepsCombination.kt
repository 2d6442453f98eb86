/*
 * Builds the link-mic start and stop flows for BaseStepsCombination from one ComponentApiHolder
 * and LinkMicParam. The start flow runs StartLiveStep, fed a StartLiveStepInput that wraps the
 * param, and then LiveBaseStep. The stop flow runs StopLiveStep on the raw param.
 */
package tv.athena.live.combination

import tv.athena.live.api.LiveCallback
import tv.athena.live.api.entity.LinkMicParam
import tv.athena.live.api.entity.StartLiveStepInput
import tv.athena.live.factory.StepsCombinationFactory
import tv.athena.live.framework.arch.flows.DisposableFlow
import tv.athena.live.internal.ComponentApiHolder
import tv.athena.live.step.LiveBaseStep
import tv.athena.live.step.StartLiveStep
import tv.athena.live.step.StopLiveStep

class LinkMicStepsCombination(startLiveBaseData: ComponentApiHolder, liveParam: LinkMicParam,
    callback: LiveCallback
) : BaseStepsCombination(callback) {

    private val startFlow = DisposableFlow.create()
        .addSteps(StartLiveStep(startLiveBaseData).setInput(
            StartLiveStepInput(liveParam)
        ))
        .addSteps(LiveBaseStep(startLiveBaseData))

    private val stopFlow = DisposableFlow.create()
        .addSteps(StopLiveStep(startLiveBaseData).setInput(liveParam))

    private val logTag = "LinkMicStepsCombination step=="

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
     * Unwinding happens on a step failure or on stop, and it also drops the LINK_MIC entry from
     * StepsCombinationFactory, so the factory no longer holds this combination.
     */
    override fun unwindSteps() {
        super.unwindSteps()
        StepsCombinationFactory.removeCombination(StepsCombinationFactory.CombinationType.LINK_MIC)
    }
}
