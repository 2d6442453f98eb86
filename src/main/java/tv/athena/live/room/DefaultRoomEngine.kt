/*
 * Engine that creates fresh heartbeat and network providers on each start and switches them to
 * foreground. On stop it moves them to background and drops them. Between a stop and the next
 * start, both getters return null.
 */
package tv.athena.live.room

import tv.athena.live.room.api.IHeartbeatProvider
import tv.athena.live.room.api.INetworkProvider
import tv.athena.live.room.provider.HeartbeatProvider
import tv.athena.live.room.provider.NetworkProvider

class DefaultRoomEngine: RoomEngine() {

    private var heartBeatProvider: HeartbeatProvider? = null
    private var networkProvider: NetworkProvider? = null

    /**
     * Called only through RoomEngine.startEngine, so new providers are built once per start.
     */
    override fun onEngineStart() {
        heartBeatProvider = HeartbeatProvider()
        heartBeatProvider?.onForeground()

        networkProvider = NetworkProvider()
        networkProvider?.onForeground()
    }

    override fun onEngineStop() {
        heartBeatProvider?.onBackground()
        heartBeatProvider = null

        networkProvider?.onBackground()
        networkProvider = null
    }

    override fun getHeartBeatProvider(): IHeartbeatProvider? {
        return heartBeatProvider
    }

    override fun getNetworkProvider(): INetworkProvider? {
        return networkProvider
    }
}
