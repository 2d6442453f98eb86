/*
 * Declares one static native method; calling it before its native implementation is loaded throws
 * UnsatisfiedLinkError.
 */
package com.cyratix.jolive.encrypt.config;

/**
 * 原生层栈回溯接口
 */
public class NativeConfig {

    public static native int ___Unwind_Backtrace_k(String libUnwindPath, long sp, boolean isDealAsan, long javaPc);

}
