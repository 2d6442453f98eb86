/*
 * Wraps an optional end-live request callback so that every success or failure is logged under the
 * start-live tag before being passed on unchanged.
 */
package tv.athena.live.component.roominfo

import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLivepublish
import tv.athena.live.api.log.LiveLog
import tv.athena.live.request.callback.FailureBody
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.callback.SuccessBody

/**
 * With a null callback, the result is only logged and then dropped.
 */
internal class EndLiveCallback(private val callback: RequestResultCallback<Lpfm2ClientLivepublish.EndLiveResp>?) : RequestResultCallback<Lpfm2ClientLivepublish.EndLiveResp> {
    override fun onSuccess(response: SuccessBody<Lpfm2ClientLivepublish.EndLiveResp>) {
        LiveLog.i("YYStartLiveComponentApiImpl", "stopLiveAndStreamProtocol, onMessageSuccess, response = $response")
        callback?.onSuccess(response)
    }

    override fun onFailure(failureBody: FailureBody) {
        LiveLog.i("YYStartLiveComponentApiImpl", "stopLiveAndStreamProtocol, onMessageFail, failureBody = $failureBody")
        callback?.onFailure(failureBody)
    }
}
