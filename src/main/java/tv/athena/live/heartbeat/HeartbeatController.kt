/*
 * Start and stop contract that each heartbeat exposes to its owner.
 */
package tv.athena.live.heartbeat

interface HeartbeatController {

    /**
     * 开始发送心跳
     */
    fun start()

    /**
     * 停止发送心跳
     */
    fun stop()

}
