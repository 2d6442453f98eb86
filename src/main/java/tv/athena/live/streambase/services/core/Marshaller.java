package tv.athena.live.streambase.services.core;

import java.util.Collection;

/**
 * Writes a collection as its size (uint32) and then each element: strings and the unsigned types
 * as Pack writes them, byte arrays with a 16-bit length as strings have, other numbers as uint32.
 */
public class Marshaller {
    public static void pushCollection(Pack pack, Collection<?> items) {
        pack.pushUint32(new Uint32(items == null ? 0 : items.size()));
        if (items == null) {
            return;
        }
        for (Object item : items) {
            if (item instanceof String) {
                pack.pushString((String) item);
            } else if (item instanceof byte[]) {
                pack.pushUint16(new Uint16(((byte[]) item).length)).pushBytes((byte[]) item);
            } else if (item instanceof Uint8) {
                pack.pushUint8((Uint8) item);
            } else if (item instanceof Uint16) {
                pack.pushUint16((Uint16) item);
            } else if (item instanceof Uint64) {
                pack.pushUint64((Uint64) item);
            } else if (item instanceof Number) {
                pack.pushUint32(new Uint32(((Number) item).longValue()));
            } else {
                throw new IllegalArgumentException("cannot pack " + item);
            }
        }
    }
}
