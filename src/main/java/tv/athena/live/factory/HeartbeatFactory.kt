/*
 * Picks the heartbeat for a live session from the parameter's runtime type: a LinkMicParam gets
 * LinkMicHeartbeat, which sends link-mic and start-live requests, and any other parameter gets the
 * start-live-only heartbeat.
 */
package tv.athena.live.factory

import tv.athena.live.api.entity.AbsLiveParam
import tv.athena.live.api.entity.LinkMicParam
import tv.athena.live.heartbeat.BaseHeartbeat
import tv.athena.live.heartbeat.LinkMicHeartbeat
import tv.athena.live.heartbeat.StartLiveHeartbeat
import tv.athena.live.internal.ComponentApiHolder

class HeartbeatFactory private constructor(){

    companion object{
        fun createHeartbeat(startLiveBaseData: ComponentApiHolder, liveParam: AbsLiveParam): BaseHeartbeat{
            val heartbeat = if(liveParam is LinkMicParam){
                LinkMicHeartbeat(startLiveBaseData, liveParam)
            }else{
                StartLiveHeartbeat(startLiveBaseData, liveParam)
            }
            return heartbeat
        }
    }

}
