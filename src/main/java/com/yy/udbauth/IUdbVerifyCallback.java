package com.yy.udbauth;

/** The verify pages' progress: type is the verify data type (4 url page, 5 js page). */
public interface IUdbVerifyCallback {
    void onVerifyStart(int type, String requestJson);

    void onVerifyCancel(int type);

    void onVerifyResult(int type, String resultJson);

    void onError(int type, int errCode);
}
