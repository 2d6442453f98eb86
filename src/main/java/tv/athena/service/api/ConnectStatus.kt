package tv.athena.service.api

/**
 * The service channel's connection state. The channel reports a status number; the states from 0 to
 * BINDED follow that number in order, and any other number is UNKNOWN.
 */
enum class ConnectStatus(val status: Int) {
    CONNECTING(0),
    CONNECTED(1),
    DISCONNECTED(2),
    BINDING(3),
    BINDED(4),
    UNKNOWN(-1)
}
