/*
 * Intercepts login results from native code to run an extra web verification step. init registers
 * a callback with AuthJNI. When slide verification is enabled and the login event asks for UI
 * action 2 with a strategy-16 step, the callback decodes a Base64 URL and opens WebAuthActivity in
 * URL or JS mode. The activity reports back through a ResultReceiver, which notifies the
 * IUdbVerifyCallback and resends a login request built from the original request JSON plus the
 * returned credential. The callback returns true only when a verification screen was started.
 */
package com.yy.udbauth;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Base64;

import com.yy.udbauth.ui.IUdbResCallback;
import com.yy.udbauth.ui.WebAuthActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>界面管理</p>
 */
public class UiManager {

    private static final String TAG = ":UI:";

    private static final int LOGIN_TYPE_UNKNOW = -1;
    private static final int LOGIN_TYPE_PASSWD = 0;
    private static final int LOGIN_TYPE_CREDIT = 1;
    private static final int LOGIN_TYPE_3RD = 2;

    /**
     * Created eagerly. mSlideEnable and callback are read each time a result arrives, so changes
     * from AuthSDK apply to the next login result.
     */
    private static UiManager instance = new UiManager();
    private boolean mSlideEnable = false;
    private IUdbVerifyCallback callback;

    public static UiManager getInstance() {
        return instance;
    }

    public void init(final Context ctx) {

        AuthJNI.instance().setLoginResCallback(new IUdbResCallback() {
            @Override
            public boolean onLoginResCallback(int seq, byte[] result, byte[] ext) {
                log("onLoginResCallback:" + mSlideEnable);
                // When verification is off, returns false before any parsing.
                if(!mSlideEnable) {
                    return false;
                }

                final AuthEvent.AuthBaseEvent authEvent;

                try {

                    JSONObject resJson = new JSONObject(new String(result));

                    // The result JSON must contain one of the three login keys; otherwise the
                    // callback returns false.
                    int loginType = checkLoginType(resJson);
                    if(loginType == LOGIN_TYPE_UNKNOW) return false;
                    log("loginType:" + loginType);

                    authEvent = AuthEvent.toAuthEvent(ext);
                    if(authEvent instanceof AuthEvent.LoginEvent) {

                        AuthEvent.LoginEvent evt = (AuthEvent.LoginEvent)authEvent;

                        // Only UI action 2 is examined. The first strategy-16 entry with a handled
                        // data type wins; entries with other data types are skipped and the loop
                        // goes on.
                        if(evt.uiAction == 2) {

                            for(AuthEvent.NextVerify nextVerify : evt.nextVerifies) {

                                if(nextVerify.strategy == 16) {

                                    String loginUrl = new String(Base64.decode(nextVerify.data, Base64.DEFAULT));
                                    log("nextVerify dataType:" + nextVerify.dataType);
                                    // Data type 4 runs the URL flow for any login type. Data type
                                    // 5 runs the JS flow only for password or credit logins,
                                    // because jsReLogin resends only those two.
                                    if(nextVerify.dataType == 4) {
                                        doUrlVerify(ctx, loginUrl, resJson);
                                        if(callback != null) {
                                            callback.onVerifyStart(nextVerify.dataType, new String(result));
                                        }
                                        return true;
                                    } else if(nextVerify.dataType == 5 && (loginType == LOGIN_TYPE_PASSWD || loginType == LOGIN_TYPE_CREDIT)) {
                                        doJsVerify(ctx, loginUrl, resJson, loginType);
                                        if(callback != null) {
                                            callback.onVerifyStart(nextVerify.dataType, new String(result));
                                        }
                                        return true;
                                    }

                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    log("Exception:" + e.toString());
                }

                log("cancel");
                return false;
            }
        });
    }

    private void doJsVerify(final Context ctx, final String url, final JSONObject reqJson, final int loginType) {

        log("doJsVerify");

        // With a null Handler, onReceiveResult runs directly on whichever thread sends the result.
        WebAuthActivity.startForJs(ctx, url, new ResultReceiver(null) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                log("onReceiveResult:" + resultCode);

                // Result code 0 counts as success; any other code is reported as a cancel for type
                // 5.
                if(resultCode == 0) {

                    try {
                        String message = resultData.getString("JS_KEY_TOKEN");
                        // A missing token is thrown as a JSONException so it takes the same path
                        // as other failures and ends in onError(5, 1001).
                        if(message == null) {
                            throw new JSONException("JS_KEY_TOKEN");
                        }
                        if(callback != null) {
                            callback.onVerifyResult(5, message);
                        }
                        // onVerifyResult has already fired. If jsReLogin then throws, for example
                        // on a missing "context" key, onError follows it.
                        jsReLogin(loginType, reqJson, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(callback != null) {
                            callback.onError(5, 1001);
                        }
                    }
                } else {
                    if(callback != null) {
                        callback.onVerifyCancel(5);
                    }
                }
            }
        });

    }

    private void doUrlVerify(final Context ctx, final String url, final JSONObject reqJson) {
        log("doUrlVerify");

        WebAuthActivity.startForUrl(ctx, url, new ResultReceiver(null) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                log("onReceiveResult:" + resultCode);

                if(resultCode == 0) {
                    String url;
                    try {
                        // The returned text must parse as JSON with "yyuid" and "credit". The
                        // context comes from the original request, and the retry is always a
                        // CreditLoginReq with 0 and an empty sub-credit, whatever the original
                        // login type.
                        url = resultData.getString("URL_KEY_JSON");
                        JSONObject resJson = new JSONObject(url);
                        if(callback != null) {
                            callback.onVerifyResult(4, url);
                        }
                        AuthJNI.sendRequest(new AuthRequest.CreditLoginReq(
                                resJson.getString("yyuid"),
                                resJson.getString("credit"),   // credit
                                0,
                                "",      // sub_credit
                                UiManager.this.getReqJsonData(reqJson).getString("context")
                        ).marshall());
                        log("relogin CreditLoginReq");
                    } catch (Exception e) {
                        log("Exception:" + e.toString());
                        e.printStackTrace();
                        if(callback != null) {
                            callback.onError(4, 1001);
                        }
                    }
                } else {

                    if(callback != null) {
                        callback.onVerifyCancel(4);
                    }
                }
            }
        });
    }

    /**
     * Keys are checked in a fixed order, password then credit then third-party. isNull is true
     * both for a missing key and for a JSON null.
     */
    private int checkLoginType(JSONObject json) {
        if(!(json.isNull("pwd_login"))) return LOGIN_TYPE_PASSWD;
        if(!(json.isNull("credit_login"))) return LOGIN_TYPE_CREDIT;
        if(!(json.isNull("3rdtoken_login"))) return LOGIN_TYPE_3RD;

        return LOGIN_TYPE_UNKNOW;
    }

    /**
     * Uses the same key order as checkLoginType, so it returns the nested object of the type found
     * there; with none of the keys present it returns the whole object.
     */
    private JSONObject getReqJsonData(JSONObject json) throws JSONException {
        if(!(json.isNull("pwd_login"))) return json.getJSONObject("pwd_login");
        if(!(json.isNull("credit_login"))) return json.getJSONObject("credit_login");
        if(!(json.isNull("3rdtoken_login"))) return json.getJSONObject("3rdtoken_login");
        return json;
    }

    private void jsReLogin(int loginType, JSONObject reqJson, String subCredit) throws JSONException {
        JSONObject json = getReqJsonData(reqJson);
        switch (loginType) {
            case LOGIN_TYPE_PASSWD:
                // A password login is resent with the same user, password and context, passing 16
                // and the verification token as sub-credit.
                AuthJNI.sendRequest(new AuthRequest.LoginReq(json.getString("user"), json.getString("password"),
                        16, subCredit, json.getString("context")).marshall());
                log("relogin LOGIN_TYPE_PASSWD");
                break;
            case LOGIN_TYPE_CREDIT:
                AuthJNI.sendRequest(new AuthRequest.CreditLoginReq(json.getString("uid"), json.getString("credit"),
                        16, subCredit, json.getString("context")).marshall());
                log("relogin LOGIN_TYPE_CREDIT");
                break;
            // Third-party and unknown types only log; no request is resent.
            case LOGIN_TYPE_3RD:
                log("relogin LOGIN_TYPE_3RD");
                break;
            default:
                log("relogin UNKNOW");
                break;
        }
    }

    /**
     * Adds the ":UI:" prefix, and AuthSDK.authLog then adds its own tag.
     */
    private void log(String message) {
        AuthSDK.authLog(TAG + message);
    }

    public void setSlideViewEnable(boolean enable) {
        // Checked at the start of each login callback, so the change affects the next result.
        mSlideEnable = enable;
    }

    public void setIUdbVerifyCallback(IUdbVerifyCallback callback) {
        this.callback = callback;
    }
}
