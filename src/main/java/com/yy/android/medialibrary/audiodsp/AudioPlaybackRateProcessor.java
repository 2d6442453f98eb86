/*
 * Wraps a native playback-rate processor that is referenced by a long handle. Callers run init,
 * then push samples in and pull processed samples out, and release when done. Four getters report
 * the buffered amounts in milliseconds and bytes. Every method locks on this object, so reads and
 * writes of the handle are serialized across threads. Each method except init and release checks
 * for a zero handle and does nothing or returns 0, so these calls are harmless before init or
 * after release.
 */
package com.yy.android.medialibrary.audiodsp;

public class AudioPlaybackRateProcessor {
    /**
     * Zero means there is no native instance; init sets it, release clears it, and the other
     * public methods test it before calling native code.
     */
    private long handle;

    public void init(int sampleRate, int channels, boolean isFloat) {
        synchronized (this) {
            handle = create(sampleRate, channels, isFloat);
        }
    }

    public void release() {
        synchronized (this) {
            destroy(handle);
            // Zeroing after destroy makes later calls no-ops instead of passing an already
            // destroyed handle to native code.
            handle = 0;
        }
    }

    public void setPlaybackRate(float playbackRate) {
        synchronized (this) {
            if (handle != 0) {
                setRate(handle, playbackRate);
            }
        }
    }

    public void flushBuffer() {
        synchronized (this) {
            if (handle != 0) {
                flush(handle);
            }
        }
    }

    public void clearBuffer() {
        synchronized (this) {
            if (handle != 0) {
                clear(handle);
            }
        }
    }

    public void pushSamples(byte[] samples, int num) {
        synchronized (this) {
            if (handle != 0) {
                push(handle, samples, num);
            }
        }
    }

    /**
     * Returns the native result, or 0 when there is no instance, so a return of 0 alone does not
     * tell an empty buffer apart from an uninitialized processor.
     */
    public int pullSamples(byte[] outputData, int offset, int num) {
        synchronized (this) {
            if (handle != 0) {
                return pull(handle, outputData, offset, num);
            }
        }
        return 0;
    }

    /**
     * The available and unprocessed counters come in pairs, one reported in milliseconds and one
     * in bytes, and each returns 0 without an instance.
     */
    public int getAvailableMs() {
        synchronized (this) {
            if (handle != 0) {
                return numOfMSAvailable(handle);
            }
        }
        return 0;
    }

    public int getUnprocessedMs() {
        synchronized (this) {
            if (handle != 0) {
                return numOfMSUnprocess(handle);
            }
        }
        return 0;
    }

    public int getAvailableBytes() {
        synchronized (this) {
            if (handle != 0) {
                return numOfBytesAvailable(handle);
            }
        }
        return 0;
    }

    public int getUnprocessedBytes() {
        synchronized (this) {
            if (handle != 0) {
                return numOfBytesUnprocess(handle);
            }
        }
        return 0;
    }

    /**
     * Each native method except create takes the handle that create returned.
     */
    private native long create(int sampleRate, int channelCount, boolean isFloatFormat);

    private native void destroy(long instanceHandle);

    private native void setRate(long instanceHandle, float playbackRate);

    private native void flush(long instanceHandle);

    private native void push(long instanceHandle, byte[] samples, int num);

    private native int pull(long instanceHandle, byte[] outputData, int offset, int num);

    private native void clear(long instanceHandle);

    private native int numOfMSAvailable(long instanceHandle);

    private native int numOfMSUnprocess(long instanceHandle);

    private native int numOfBytesAvailable(long instanceHandle);

    private native int numOfBytesUnprocess(long instanceHandle);
}
