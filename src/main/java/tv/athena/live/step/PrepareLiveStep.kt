/*
 * A start-live step that fetches preparation data from the live server and passes the same input
 * on. execute sends an empty PrepareStartLiveDataReq. On success with code 0 the callback fills a
 * missing title or cover into the StartLiveParam and calls onResult; any other outcome ends in
 * onError with code 2 and the server's or transport's codes.
 */
package tv.athena.live.step

import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLivepublish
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
 * Asks the live server for the data a live starts with; a title or cover the anchor left empty is
 * taken from it.
 */
class PrepareLiveStep(startLiveBaseData: ComponentApiHolder) : AbstractStep<StartLiveStepInput, StartLiveStepInput>() {
    /**
     * The request API taken from the shared ComponentApiHolder.
     */
    private val startLiveApi = startLiveBaseData.baseStartApi

    override fun execute(input: StartLiveStepInput) {
        // The request goes out with no fields set; nothing from the input is put into it.
        startLiveApi.prepareStartLiveData(Lpfm2ClientLivepublish.PrepareStartLiveDataReq(),
            object : RequestResultCallback<Lpfm2ClientLivepublish.PrepareStartLiveDataResp> {
                override fun onSuccess(body: SuccessBody<Lpfm2ClientLivepublish.PrepareStartLiveDataResp>) {
                    val rsp = body.rsp
                    val code = rsp?.baseResp?.code
                    LiveLog.i(logTag, "onMessageSuccess, code = $code")
                    // A missing response or any code other than 0 fails the step; a missing
                    // baseResp makes code null, which fails too.
                    if (rsp == null || code != 0) {
                        // Error 2 marks this step; the server's code, message, business code and
                        // business message are copied so the caller sees why.
                        onError(2, "PrepareLiveStep error", StepResult().apply {
                            originCode = code
                            originMsg = rsp?.baseResp?.message
                            originBzCode = rsp?.baseResp?.bzCode
                            originBzMsg = rsp?.baseResp?.bzMessage
                        })
                        return
                    }
                    (input.liveParam as? StartLiveParam)?.apply {
                        // A non-empty title or cover from the anchor is kept; e.g. an empty title
                        // with rsp.title "X" becomes "X".
                        if (liveTitle.isNullOrEmpty()) liveTitle = rsp.title
                        if (uploadedCoverUrl.isNullOrEmpty()) uploadedCoverUrl = rsp.cover
                    }
                    // The same input object goes to the next step, now possibly carrying the
                    // filled title and cover.
                    onResult(input)
                }

                override fun onFailure(body: FailureBody) {
                    LiveLog.e(logTag, "onMessageFail, failureBody = $body")
                    // A transport failure uses the same code 2, with the failure body's text as
                    // the message.
                    onError(2, "$body", StepResult().apply {
                        originCode = body.errorCode
                        originMsg = body.msg
                    })
                }
            })
    }

    override fun describe(): String = "PrepareLiveStep"

    companion object {
        private const val logTag = "PrepareLiveStep step=="
    }
}
