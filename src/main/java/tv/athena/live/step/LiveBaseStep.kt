package tv.athena.live.step

import tv.athena.live.api.entity.StartLiveStepInput
import tv.athena.live.api.log.LiveLog
import tv.athena.live.factory.HeartbeatFactory
import tv.athena.live.framework.arch.flows.FlowListener
import tv.athena.live.heartbeat.BaseHeartbeat
import tv.athena.live.internal.AbstractStep
import tv.athena.live.internal.ComponentApiHolder

/**
 * Last start-live step: hands the stream token the server gave to the publisher and keeps the
 * live alive with its heartbeat until the flow is unwound.
 */
class LiveBaseStep(private val startLiveBaseData: ComponentApiHolder) :
    AbstractStep<StartLiveStepInput, StartLiveStepInput>(), FlowListener {
    private var heartbeat: BaseHeartbeat? = null

    override fun execute(input: StartLiveStepInput) {
        LiveLog.i(logTag, "input = $input")
        input.streamToken?.let { startLiveBaseData.publishApi.updateAvpTokenWithExtra(it) }
        heartbeat?.stop()
        heartbeat = HeartbeatFactory.createHeartbeat(startLiveBaseData, input.liveParam).also { it.start() }
        onResult(input)
    }

    override fun onFlowChanged() {
        LiveLog.i(logTag, "onFlowChanged, stop heartbeat")
        heartbeat?.stop()
        heartbeat = null
    }

    override fun describe(): String = "LiveBaseStep"

    companion object {
        private const val logTag = "LiveBaseStep step=="
    }
}
