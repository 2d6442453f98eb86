/*
 * Keeps a started live session alive by sending a start-live heartbeat through baseStartApi every
 * 5 seconds. It fills sid and ssid from the parameter's channel info at each tick. Outcomes are
 * only logged, so the timer keeps running after failures.
 */
package tv.athena.live.heartbeat

import com.yy.lpfm2.clientproto.nano.Lpfm2ClientHeartbeat
import tv.athena.live.api.entity.AbsLiveParam
import tv.athena.live.api.log.LiveLog
import tv.athena.live.internal.ComponentApiHolder
import tv.athena.live.request.callback.FailureBody
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.callback.SuccessBody

class StartLiveHeartbeat constructor(
    private val startLiveBaseData: ComponentApiHolder,
    private val liveParam: AbsLiveParam
) : BaseHeartbeat() {

    override fun getTag(): String = "StartLiveHeartbeat lhb=="

    /**
     * 5 * 1000 = 5,000 ms between ticks.
     */
    override fun getIntervalMillis(): Long = 5 * 1000

    override fun performHeartbeat() {
        sendHeartbeat()
    }

    private fun sendHeartbeat() {
        // Channel info is read fresh on each tick, and a missing info or id falls back to "0".
        val sid = liveParam.getChannelInfo()?.getSid() ?: "0"
        val ssid = liveParam.getChannelInfo()?.getSsid() ?: "0"
        val heartbeatReq = Lpfm2ClientHeartbeat.HeartbeatReq()
        // isStarted true gives 0 and false gives 1.
        heartbeatReq.backgroundFlag = if (startLiveBaseData.isStarted) 0 else 1// 0：前台、1：后台
        heartbeatReq.heartbeatType = 2//固定填写 2
        heartbeatReq.sid = sid
        heartbeatReq.ssid = ssid
        startLiveBaseData.baseStartApi.heartbeat(
            heartbeatReq,
            object : RequestResultCallback<Lpfm2ClientHeartbeat.HeartbeatResp> {
                override fun onFailure(failureBody: FailureBody) {
                    LiveLog.i(getTag(), "sendHeartbeat failure, failureBody = $failureBody")
                }

                override fun onSuccess(response: SuccessBody<Lpfm2ClientHeartbeat.HeartbeatResp>) {
                    LiveLog.i(getTag(), "sendHeartbeat successful, code = ${response.rsp?.baseResp?.code}")

                }
            }
        )
    }

}
