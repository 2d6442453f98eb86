/*
 * Holds a value masked to its low 8 bits in an int, so it always reads as 0 to 255; equality and
 * hashing use that masked value.
 */
package tv.athena.live.streambase.services.core;

/**
 * An unsigned 8-bit value of the svc wire format.
 */
public class Uint8 extends Number {
    private final int value;

    public Uint8(long value) {
        // Masking keeps only the low 8 bits: new Uint8(300) stores 44, and new Uint8(-1) stores
        // 255.
        this.value = (int) (value & 0xFF);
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
        return o instanceof Uint8 && ((Uint8) o).value == value;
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
