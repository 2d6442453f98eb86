/*
 * Sends two keep-alive requests every 10 seconds for a link-mic session: a live-interconnect
 * heartbeat through linkMicApi and a start-live heartbeat through baseStartApi. Both read sid and
 * ssid from the parameter's channel info on every tick, so later channel changes in that object
 * are picked up. Responses and failures are only logged, so a failed request never stops the
 * timer.
 */
package tv.athena.live.heartbeat

import com.yy.lpfm2.clientproto.nano.Lpfm2ClientHeartbeat
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLiveinterconnect
import tv.athena.live.api.entity.AbsLiveParam
import tv.athena.live.api.log.LiveLog
import tv.athena.live.internal.ComponentApiHolder
import tv.athena.live.request.callback.FailureBody
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.callback.SuccessBody

class LinkMicHeartbeat constructor(
    private val startLiveBaseData: ComponentApiHolder,
    private val liveParam: AbsLiveParam
) : BaseHeartbeat() {

    override fun getTag(): String = "LinkMicHeartbeat lhb=="

    /**
     * 10 * 1000 = 10,000 ms, twice the interval of the start-live-only heartbeat.
     */
    override fun getIntervalMillis(): Long = 10 * 1000

    override fun performHeartbeat() {
        // Both requests go out on each tick in this order, without waiting for either response.
        sendLinkMicHeartbeat()
        sendStartLiveHeartbeat()
    }

    private fun sendLinkMicHeartbeat() {
        val liveInterconnectHeartbeatReq = Lpfm2ClientLiveinterconnect.LiveInterconnectHeartbeatReq()
        // A missing channel info or id is sent as "0" instead of skipping the request.
        val sid = liveParam.getChannelInfo()?.getSid() ?: "0"
        val ssid = liveParam.getChannelInfo()?.getSsid() ?: "0"
        liveInterconnectHeartbeatReq.sid = sid
        liveInterconnectHeartbeatReq.ssid = ssid
        // interconnectBzType takes the parameter's live business type unchanged.
        liveInterconnectHeartbeatReq.interconnectBzType = liveParam.getLiveBzType()
        LiveLog.i(getTag(), "sendLinkMicHeartbeat, liveParam = $liveParam")
        startLiveBaseData.linkMicApi.liveInterconnectHeartbeat(liveInterconnectHeartbeatReq,
            object : RequestResultCallback<Lpfm2ClientLiveinterconnect.LiveInterconnectHeartbeatResp> {
                override fun onFailure(failureBody: FailureBody) {
                    LiveLog.i(getTag(), "sendLinkMicHeartbeat onMessageFail, failureBody = $failureBody")
                }

                override fun onSuccess(response: SuccessBody<Lpfm2ClientLiveinterconnect.LiveInterconnectHeartbeatResp>) {
                    LiveLog.i(getTag(), "sendLinkMicHeartbeat onMessageSuccess, response = $response")
                }
            }
        )
    }
    private fun sendStartLiveHeartbeat() {
        val sid = liveParam.getChannelInfo()?.getSid() ?: "0"
        val ssid = liveParam.getChannelInfo()?.getSsid() ?: "0"
        val heartbeatReq = Lpfm2ClientHeartbeat.HeartbeatReq()
        // isStarted true sends 0 and false sends 1.
        heartbeatReq.backgroundFlag = if (startLiveBaseData.isStarted) 0 else 1// 0：前台、1：后台
        heartbeatReq.heartbeatType = 2//固定填写 2
        heartbeatReq.sid = sid
        heartbeatReq.ssid = ssid
        LiveLog.i(getTag(), "sendStartLiveHeartbeat, liveParam = $liveParam")
        // Builds the same request as StartLiveHeartbeat.sendHeartbeat, with an extra log line for
        // the parameter.
        startLiveBaseData.baseStartApi.heartbeat(
            heartbeatReq,
            object : RequestResultCallback<Lpfm2ClientHeartbeat.HeartbeatResp> {
                override fun onFailure(failureBody: FailureBody) {
                    LiveLog.i(getTag(), "sendStartLiveHeartbeat sendHeartbeat failure, failureBody = $failureBody")
                }

                override fun onSuccess(response: SuccessBody<Lpfm2ClientHeartbeat.HeartbeatResp>) {
                    LiveLog.i(getTag(), "sendStartLiveHeartbeat sendHeartbeat successful, code = ${response.rsp?.baseResp?.code}")
                }
            }
        )
    }
}
