/*
 * Contract for objects that fill their own state from a PackBuffer.
 */
package tv.athena.live.oldyyp

import tv.athena.live.streambase.services.core.PackBuffer

interface PacketReader {
    fun readFrom(buffer: PackBuffer)
}
