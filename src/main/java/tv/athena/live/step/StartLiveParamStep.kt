/*
 * The first start-live step checks that a channel with sid and ssid is set, then wraps the params
 * into the input object the later steps share.
 */
package tv.athena.live.step

import tv.athena.live.api.entity.StartLiveParam
import tv.athena.live.api.entity.StartLiveStepInput
import tv.athena.live.api.log.LiveLog
import tv.athena.live.internal.AbstractStep
import tv.athena.live.internal.ComponentApiHolder

/**
 * First start-live step: a live needs the channel it goes on; the params become the steps' input.
 */
class StartLiveParamStep(startLiveBaseData: ComponentApiHolder) : AbstractStep<StartLiveParam, StartLiveStepInput>() {

    override fun execute(input: StartLiveParam) {
        val channel = input.channelInfo
        LiveLog.i(logTag, "input = $input")
        // A null channel or an empty sid or ssid ends the flow with error 1 and no StepResult.
        if (channel == null || channel.sid.isNullOrEmpty() || channel.ssid.isNullOrEmpty()) {
            onError(1, "StartLiveParamStep error: no channel", null)
            return
        }
        // From here on the input carries the channel's media type.
        onResult(StartLiveStepInput(input).apply { mediaType = channel.mediaType })
    }

    override fun describe(): String = "StartLiveParamStep"

    companion object {
        private const val logTag = "StartLiveParamStep step=="
    }
}
