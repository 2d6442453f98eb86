/*
 * Wraps engine start and stop in a started flag, so onEngineStart and onEngineStop run once per
 * transition. Repeated start or stop calls do nothing.
 */
package tv.athena.live.room

import tv.athena.live.room.api.IEngine

abstract class RoomEngine: IEngine {

    private var started = false

    fun startEngine() {
        if (!started) {
            started = true
            onEngineStart()
        }
    }

    abstract fun onEngineStart()


    fun stopEngine() {
        if (started) {
            started = false
            onEngineStop()
        }
    }

    abstract fun onEngineStop()
}
