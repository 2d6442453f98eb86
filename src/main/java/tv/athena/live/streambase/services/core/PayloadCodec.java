package tv.athena.live.streambase.services.core;

/**
 * The svc envelope. A request or answer is: max and min type (uint32 each), sub channel
 * (uint64), key (string; empty for a broadcast), then the payload. An answer on the record port
 * is: the request id (uint32), then the data.
 */
public class PayloadCodec {

    public interface DecodeCallback {
        void onDecodeSuccess(int major, int minor, String key, byte[] payload);

        void onDecodeFailed();
    }

    public interface UriDecodeCallback {
        void onDecodeSuccess(int requestId, byte[] data);

        void onDecodeFailed();
    }

    public static byte[] encode(int max, int min, long ssid, String key, byte[] payload) {
        return new Pack().pushUint32(new Uint32(max)).pushUint32(new Uint32(min)).pushUint64(new Uint64(ssid))
                .pushString(key).pushBytes(payload).toBytes();
    }

    /** A null or empty key means a broadcast and is handed on as null. */
    public static void decode(byte[] data, DecodeCallback callback) {
        int max;
        int min;
        String key;
        byte[] payload;
        try {
            PackBuffer in = new PackBuffer(data);
            max = in.popUint32().intValue();
            min = in.popUint32().intValue();
            in.popUint32();
            in.popUint32();
            key = in.popString();
            payload = in.getBytes();
        } catch (RuntimeException e) {
            callback.onDecodeFailed();
            return;
        }
        callback.onDecodeSuccess(max, min, key.isEmpty() ? null : key, payload);
    }

    public static void decodeUri(byte[] data, UriDecodeCallback callback) {
        int requestId;
        byte[] rest;
        try {
            PackBuffer in = new PackBuffer(data);
            requestId = in.popUint32().intValue();
            rest = in.getBytes();
        } catch (RuntimeException e) {
            callback.onDecodeFailed();
            return;
        }
        callback.onDecodeSuccess(requestId, rest);
    }
}
