/*
 * Holds the static buffer pool that sendRequest's PackBuffer draws from: createSdk builds one if
 * absent, releaseSdk releases and clears it, and getSdk returns null when none exists.
 */
package com.bratevik.protomgr;

import com.bratevik.base.BufferPool;
import com.bratevik.base.DefaultBufferPool;

import java.util.concurrent.atomic.AtomicReference;

public class SdkHolder {
    public static AtomicReference<BufferPool> sdkRef = new AtomicReference<>(null);

    public synchronized static void releaseSdk() {
        if(sdkRef.get() != null) {
            sdkRef.get().release();
            sdkRef.set(null);
        }
    }

    public synchronized static void createSdk() {
        if(sdkRef.get() == null) {
            sdkRef.set(new DefaultBufferPool());
        }
    }

    public static BufferPool getSdk() { return sdkRef.get(); }
}
