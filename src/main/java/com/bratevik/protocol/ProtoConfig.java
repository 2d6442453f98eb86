/*
 * Plain holder of the login SDK's init values; extraInfo starts as an empty map, so callers can
 * put entries into it without creating it.
 */
package com.bratevik.protocol;

import android.util.SparseArray;

/** Init parameters of the login SDK. */
public class ProtoConfig {
    public static class InitInfo {
        public byte[] clientVersion;
        public byte[] clientId;
        public int clientType;
        public byte[] clientExtra;
        public SparseArray<byte[]> extraInfo = new SparseArray<>();
    }
}
