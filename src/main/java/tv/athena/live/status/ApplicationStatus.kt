package tv.athena.live.status

import tv.athena.core.bus.BusEvent

/**
 * Posted by the room when the app comes to the foreground or goes to the background.
 */
class ApplicationStatus(val status: Status) : BusEvent {
    enum class Status {
        ONFOREGROUND, ONBACKGROUND
    }

    override fun toString(): String = "ApplicationStatus(status=$status)"
}
