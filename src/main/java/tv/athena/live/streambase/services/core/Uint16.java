/*
 * Stores only the low 16 bits of whatever long it is given, so every value lies in 0 to 65535:
 * 65536 becomes 0 and -1 becomes 65535. Equality and hashing use that stored value, so inputs that
 * differ only above bit 15 compare equal.
 */
package tv.athena.live.streambase.services.core;

/**
 * An unsigned 16-bit value of the svc wire format.
 */
public class Uint16 extends Number {
    private final int value;

    public Uint16(long value) {
        this.value = (int) (value & 0xFFFF);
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
        return o instanceof Uint16 && ((Uint16) o).value == value;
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
