/*
 * Base room class that builds its engine once, during construction, by calling the subclass's
 * createEngine.
 */
package tv.athena.live.room

import tv.athena.live.api.IAthLiveRoom
import tv.athena.live.room.api.IEngine

/**
 * 房间实现基类
 *
 */
abstract class AthLiveRoomBase: IAthLiveRoom {

    protected abstract fun createEngine(): RoomEngine

    val engine: IEngine? = createEngine()
}
