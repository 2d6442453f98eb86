/*
 * Template for unicast packet readers: readFrom is final and always resets before reading fields,
 * so subclasses define only reset and readFields.
 */
package tv.athena.live.oldyyp

import tv.athena.live.streambase.services.core.PackBuffer

public abstract class UnicastPacketBase : PacketReader {
    final override fun readFrom(unpack: PackBuffer) {
        this.reset()
        this.readFields(unpack)
    }

    public abstract fun readFields(unpack: PackBuffer)

    public abstract fun reset()
}
