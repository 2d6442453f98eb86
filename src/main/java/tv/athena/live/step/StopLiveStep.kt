/*
 * Ends the live publish for a channel and always lets the step chain continue. execute sends an
 * EndLiveReq with sid and ssid through baseEndLive, using "0" for each when channel info is
 * missing. Both callback paths only log the outcome and then call onResult with the unchanged
 * input, so this step never reports an error.
 */
package tv.athena.live.step

import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLivepublish
import tv.athena.live.api.IBaseStartLiveComponentApi
import tv.athena.live.api.entity.AbsLiveParam
import tv.athena.live.api.log.LiveLog
import tv.athena.live.internal.AbstractStep
import tv.athena.live.internal.ComponentApiHolder
import tv.athena.live.request.callback.FailureBody
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.callback.SuccessBody

/**
 * <p> 停止推流步骤。
 *
 */
class StopLiveStep(startLiveBaseData: ComponentApiHolder) : AbstractStep<AbsLiveParam, AbsLiveParam>() {
    private val startLiveApi : IBaseStartLiveComponentApi = startLiveBaseData.baseStartApi

    override fun execute(input: AbsLiveParam) {
        val sid = input?.channelInfo?.sid ?: "0"
        val ssid = input?.channelInfo?.ssid ?: "0"
        LiveLog.i(
            logTag, "sid = ${sid}" +
                    ", ssid = ${ssid}" +
                    ", input = ${input}")
        // Only the two channel ids are sent; no other field of the input reaches the request.
        val request = Lpfm2ClientLivepublish.EndLiveReq().apply {
            this.sid = sid
            this.ssid = ssid
        }

        startLiveApi.baseEndLive(request, object :
            RequestResultCallback<Lpfm2ClientLivepublish.EndLiveResp> {
            override fun onSuccess(response: SuccessBody<Lpfm2ClientLivepublish.EndLiveResp>) {
                val code = response.rsp?.baseResp?.code
                // A null code from a missing rsp or baseResp is logged as a failure, but the flow
                // below is the same as for success.
                if (code == null || code != 0) {
                    LiveLog.i(logTag,"onMessageFail, code = ${code}, response = ${response}")
                } else {
                    LiveLog.i(logTag,"onMessageSuccess, code = ${code}, response = ${response}")
                }

                this@StopLiveStep.onResult(input)
            }

            /**
             * Called when an error occurs.
             *
             * @param failureBody the error message body.
             */
            override fun onFailure(failureBody: FailureBody) {
                LiveLog.e(logTag,"onMessageFail, failureBody = ${failureBody}")
                // A transport failure is also swallowed: the error is logged and the input is
                // forwarded as if stopping had succeeded.
                this@StopLiveStep.onResult(input)
            }
        })
    }

    override fun describe(): String = "StopLiveStep"

    companion object {
        private const val logTag = "StopLiveStep step=="
    }
}
