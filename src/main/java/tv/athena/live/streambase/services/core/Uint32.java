/*
 * Holds a value masked to its low 32 bits in a long, so it always reads as 0 to 4294967295;
 * equality and hashing compare that masked value.
 */
package tv.athena.live.streambase.services.core;

/**
 * An unsigned 32-bit value of the svc wire format.
 */
public class Uint32 extends Number {
    private final long value;

    public Uint32(long value) {
        // Masking keeps only the low 32 bits: new Uint32(-1) stores 4294967295.
        this.value = (long) (value & 0xFFFFFFFFL);
    }

    @Override
    public int intValue() {
        return (int) value;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint32 && ((Uint32) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
