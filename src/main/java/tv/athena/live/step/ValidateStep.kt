/*
 * A start-live step that asks the live server whether the anchor may go live. execute builds a
 * CheckLivePermissionReq from the input's live param. If the server returns code 0, the callback
 * passes the unchanged input on; otherwise it ends the flow with error 3.
 */
package tv.athena.live.step

import com.yy.lpfm2.clientproto.nano.Lpfm2ClientBaseCommon
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLivepublish
import tv.athena.live.api.entity.StartLiveStepInput
import tv.athena.live.api.entity.StepResult
import tv.athena.live.api.log.LiveLog
import tv.athena.live.internal.AbstractStep
import tv.athena.live.internal.ComponentApiHolder
import tv.athena.live.request.callback.FailureBody
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.callback.SuccessBody

/**
 * Asks the live server whether the anchor may go live on the channel with this live type.
 */
class ValidateStep(startLiveBaseData: ComponentApiHolder) : AbstractStep<StartLiveStepInput, StartLiveStepInput>() {
    private val startLiveApi = startLiveBaseData.baseStartApi

    override fun execute(input: StartLiveStepInput) {
        val param = input.liveParam
        val req = Lpfm2ClientLivepublish.CheckLivePermissionReq().apply {
            // Without a baseReq from the caller an empty one is sent, so the field is never null.
            baseReq = param.baseReq ?: Lpfm2ClientBaseCommon.BaseReq()
            liveBzType = param.liveBzType
            // A missing channel sends "0" for sid and ssid instead of failing here, and the server
            // gives the verdict.
            sid = param.channelInfo?.sid ?: "0"
            ssid = param.channelInfo?.ssid ?: "0"
        }
        startLiveApi.checkLivePermission(req, object : RequestResultCallback<Lpfm2ClientLivepublish.CheckLivePermissionResp> {
            override fun onSuccess(body: SuccessBody<Lpfm2ClientLivepublish.CheckLivePermissionResp>) {
                val code = body.rsp?.baseResp?.code
                LiveLog.i(logTag, "onMessageSuccess, code = $code")
                // Only an explicit 0 passes; a null response or baseResp makes code null, which
                // fails.
                if (code == 0) {
                    onResult(input)
                } else {
                    // Error 3 marks this step; the server's codes and messages go into the
                    // StepResult.
                    onError(3, "ValidateStep error", StepResult().apply {
                        originCode = code
                        originMsg = body.rsp?.baseResp?.message
                        originBzCode = body.rsp?.baseResp?.bzCode
                        originBzMsg = body.rsp?.baseResp?.bzMessage
                    })
                }
            }

            override fun onFailure(body: FailureBody) {
                LiveLog.e(logTag, "onMessageFail, failureBody = $body")
                // A transport failure also uses 3, with the failure body's code and message.
                onError(3, "$body", StepResult().apply {
                    originCode = body.errorCode
                    originMsg = body.msg
                })
            }
        })
    }

    override fun describe(): String = "ValidateStep"

    companion object {
        private const val logTag = "ValidateStep step=="
    }
}
