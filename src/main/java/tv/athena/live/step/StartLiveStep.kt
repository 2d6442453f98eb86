/*
 * Starts a live stream publish for a channel and, on success, hands the stream credentials the
 * server returns to the next step. execute first calls fillDefaults, which changes the caller's
 * AbsLiveParam in place. It then builds a StartLiveReq from that param and the input's mediaType,
 * lets fillPublishType add subtype-specific fields, and sends the request through baseStartLive. A
 * zero response code stores streamAuthExtend and yySpecialParam on the same StartLiveStepInput and
 * forwards it via onResult. Any other outcome calls onError with code 4 and a StepResult holding
 * the server or transport codes.
 */
package tv.athena.live.step

import android.text.TextUtils
import android.util.Log
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientBaseCommon
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLivepublish
import tv.athena.live.api.IBaseStartLiveComponentApi
import tv.athena.live.api.entity.AbsLiveParam
import tv.athena.live.api.entity.LinkMicParam
import tv.athena.live.api.entity.LunMicParam
import tv.athena.live.api.entity.StartLiveParam
import tv.athena.live.api.entity.StartLiveStepInput
import tv.athena.live.api.entity.StepResult
import tv.athena.live.api.log.LiveLog
import tv.athena.live.internal.AbstractStep
import tv.athena.live.internal.ComponentApiHolder
import tv.athena.live.request.callback.FailureBody
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.callback.SuccessBody

/**
 * <p> 开始推流步骤。
 *
 */
class StartLiveStep(startLiveBaseData: ComponentApiHolder) : AbstractStep<StartLiveStepInput, StartLiveStepInput>() {
    private val startLiveApi : IBaseStartLiveComponentApi = startLiveBaseData.baseStartApi

    override fun execute(input: StartLiveStepInput) {
        // This must run before the request is built, because the apply block copies bzExtend and
        // baseReq, and fillDefaults makes sure neither is null.
        fillDefaults(input.liveParam)

        val sid = input?.liveParam?.channelInfo?.sid ?: "0"
        val ssid = input?.liveParam?.channelInfo?.ssid ?: "0"
        LiveLog.i(
            logTag, "sid = ${sid}" +
                    ", ssid = ${ssid}" +
                    ", input = ${input}")
        val request = Lpfm2ClientLivepublish.StartLiveReq().apply {
            this.sid = sid
            this.ssid = ssid
            liveBzType = input.liveParam.liveBzType
            // A null or empty template id maps to 0. Otherwise the text is parsed, so "1024"
            // becomes 1024L and non-numeric text throws NumberFormatException.
            channelTemplateId = if (TextUtils.isEmpty(input.liveParam.templateId)) {
                0
            } else {
                input.liveParam.templateId!!.toLong()
            }
            mediaType = input.mediaType
            baseReq = input.liveParam.baseReq
            bzExtend = input.liveParam.bzExtend
            // The server is always asked to end any live already running, whatever the param
            // holds.
            forceEndExistLive = true
        }
        // This runs after apply, so the publish type and subtype fields are set on the finished
        // request.
        fillPublishType(request, input.liveParam)

        startLiveApi.baseStartLive(request, object :
            RequestResultCallback<Lpfm2ClientLivepublish.StartLiveResp> {
            override fun onSuccess(response: SuccessBody<Lpfm2ClientLivepublish.StartLiveResp>) {
                val code = response.rsp?.baseResp?.code
                LiveLog.i(
                    logTag, "onMessageSuccess, code = ${code}" +
                            ", response = ${response}")
                // A missing rsp or baseResp gives a null code, which is treated as a failure just
                // like a non-zero code.
                if (code == null || code != 0) {
                    val bzCode = response.rsp?.baseResp?.bzCode
                    val bzMsg = response.rsp?.baseResp?.bzMessage
                    val msg = response.rsp?.baseResp?.message
                    val stepResult = StepResult().apply {
                        originCode = code
                        originMsg = msg
                        originBzCode = bzCode
                        originBzMsg = bzMsg
                    }
                    onError(
                        4,
                        "StartLiveStep error", stepResult
                    )
                } else {
                    // These values are written onto the same input object that onResult passes on,
                    // so later steps read them from there.
                    input.streamToken = response.rsp?.streamAuthExtend
                    input.yySpecialParam = response.rsp?.yySpecialParam
                    onResult(input)
                }
            }

            /**
             * Called when an error occurs.
             *
             * @param failureBody the error message body.
             */
            override fun onFailure(failureBody: FailureBody) {
                LiveLog.e(logTag,"onMessageFail, failureBody = ${failureBody} \nthrowable=${Log.getStackTraceString(failureBody.throwable)}")
                // Transport failures fill only originCode and originMsg. Unlike the server-error
                // path above, the business code and message stay unset.
                val stepResult = StepResult().apply {
                    originCode = failureBody.errorCode
                    originMsg = failureBody.msg
                }
                this@StartLiveStep.onError(4, "$failureBody", stepResult)
            }
        })
    }

    /**
     * Replaces null strings with "" and a missing baseReq with a new BaseReq. The location fields
     * are only filled on a BaseReq that already existed; a newly created one is left as
     * constructed. StartLiveParam also gets cover URL and title defaults, and LinkMicParam gets
     * its auth token default. Other subtypes get only the shared defaults.
     */
    private fun fillDefaults(liveParam: AbsLiveParam) {
        if (liveParam.bzExtend == null) {
            liveParam.bzExtend = ""
        }
        if (liveParam.templateId == null) {
            liveParam.templateId = ""
        }
        if (liveParam.baseReq != null) {
            if (liveParam.baseReq!!.city == null) {
                liveParam.baseReq!!.city = ""
            }
            if (liveParam.baseReq!!.country == null) {
                liveParam.baseReq!!.country = ""
            }
            if (liveParam.baseReq!!.department == null) {
                liveParam.baseReq!!.department = ""
            }
            if (liveParam.baseReq!!.latitude == null) {
                liveParam.baseReq!!.latitude = ""
            }
            if (liveParam.baseReq!!.longitude == null) {
                liveParam.baseReq!!.longitude = ""
            }
            if (liveParam.baseReq!!.province == null) {
                liveParam.baseReq!!.province = ""
            }
        } else {
            liveParam.baseReq = Lpfm2ClientBaseCommon.BaseReq()
        }

        if (liveParam is StartLiveParam) {
            if (liveParam.uploadedCoverUrl == null) {
                liveParam.uploadedCoverUrl = ""
            }
            if (liveParam.liveTitle == null) {
                liveParam.liveTitle = ""
            }
        } else if (liveParam is LinkMicParam) {
            if (liveParam.liveAuthToken == null) {
                liveParam.liveAuthToken = ""
            }
        }
    }

    /**
     * 负责填单麦推流/连麦推流/麦序模式推流需要的特定字段
     */
    private fun fillPublishType(request: Lpfm2ClientLivepublish.StartLiveReq, liveParam: AbsLiveParam) {
        // StartLiveParam sends cover and title with publish type 0, and LinkMicParam sends its
        // auth token with type 1. LunMicParam sends type 0 only. Any other subtype leaves
        // publishType as the request was constructed.
        if (liveParam is StartLiveParam) {
            request.uploadCoverUrl = liveParam.uploadedCoverUrl
            request.title = liveParam.liveTitle
            request.publishType = 0
        } else if (liveParam is LinkMicParam) {
            request.liveAuthToken = liveParam.liveAuthToken
            request.publishType = 1
        } else if (liveParam is LunMicParam) {
            request.publishType = 0
        }
    }

    override fun describe(): String = "StartLiveStep"

    companion object {
        private const val logTag = "StartLiveStep step=="
    }
}
