/*
 * Asks the server to switch a channel to the template mic mode and attach a template id, then
 * reports the outcome to the step chain. execute turns the channel ids into numbers and builds an
 * UpdateChannelInfoReq carrying two byte-encoded properties. It hands the request to updateChInfo,
 * whose callback either forwards the same input through onResult or sends every failure through
 * reportFailure.
 */
package tv.athena.live.step

import com.bratevik.protocol.ProtoConstants
import com.bratevik.protocol.ProtoMessages
import com.bratevik.protocol.SessionRequest
import tv.athena.live.api.IBaseStartLiveComponentApi
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.entity.AbsLiveParam
import tv.athena.live.api.log.LiveLog
import tv.athena.live.internal.AbstractStep
import tv.athena.live.internal.ComponentApiHolder

/**
 * <p> 信令模板设置麦序模式步骤。
 *
 */
class SignalTplMicModeStep(startLiveBaseData: ComponentApiHolder) : AbstractStep<AbsLiveParam, AbsLiveParam>() {
    private val startLiveApi : IBaseStartLiveComponentApi = startLiveBaseData.baseStartApi

    override fun execute(input: AbsLiveParam) {
        // Missing channel info falls back to "0". Both values must be decimal text, because toLong
        // below throws on anything else.
        val sid = input?.channelInfo?.sid ?: "0"
        val ssid = input?.channelInfo?.ssid ?: "0"
        LiveLog.i(
            logTag, "uid = ${input.uid}" +
                    ", sid = ${sid}" +
                    ", ssid = ${ssid}" +
                    ", templateId = ${input.templateId}")

        val lChannelInfo = sid.toLong()
        val lChannelSubId = ssid.toLong()

        val taskBuilder = SessionRequest.UpdateChannelInfoReq(lChannelInfo, lChannelSubId)
        // The mode constant is sent as the bytes of its toString text under key 275, not as a
        // binary number.
        taskBuilder.putProperty(275.toShort(), ProtoConstants.MicMode.TEMPLATE_MODE.toString().toByteArray())
        //挂载用户传入的模板id参数
        taskBuilder.putProperty(8196.toShort(), input.templateId?.toByteArray())
        startLiveApi.updateChInfo(taskBuilder, object : IDataCallback<ProtoMessages.ClientConfigRes> {
            override fun onDataLoaded(result: ProtoMessages.ClientConfigRes) {
                LiveLog.i(logTag, "onDataLoaded,  code = ${result.mode}")
                // A mode of 0 is the only success, and the unchanged input becomes this step's
                // output.
                if (result.mode == 0) {
                    onResult(input)
                } else {
                    reportFailure("${result.mode}")
                }
            }

            override fun onDataNotAvailable(errorCode: Int, desc: String) {
                LiveLog.e(
                    logTag, "onDataLoaded, errorCode = ${errorCode}, desc = ${desc}")
                reportFailure("${errorCode},${desc}")
            }
        })
    }

    /**
     * Both failure paths end here with error code 2 and no StepResult. The message is the mode
     * value, e.g. "3", or "errorCode,desc", e.g. "-1,timeout".
     */
    private fun reportFailure(failure: String?) {
        onError(2, failure, null)
    }

    override fun describe(): String = "SignalTplMicModeStep"

    companion object {
        private const val logTag = "SignalTplMicModeStep step=="
    }
}
