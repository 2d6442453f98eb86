package com.yy.udbauth.ui;

/**
 * The UDB core's hook on each login result: result is the request as sent, ext the core's answer.
 * Returning true takes the answer (a verify page now runs).
 */
public interface IUdbResCallback {
    boolean onLoginResCallback(int seq, byte[] result, byte[] ext);
}
