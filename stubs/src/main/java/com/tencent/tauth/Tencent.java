package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QQ open SDK (not served by any registry), under the SDK's own short names (gqx share
 * to QQ, gqy share to QZone, grd session valid, grf open id, grh access token, grl set open id, gqn
 * log out). It answers as on a device where QQ is not installed: share and login report
 * {@link #ERROR_NOT_INSTALLED} to the listener, no session is ever valid, and no activity result is
 * QQ's.
 */
public class Tencent {
    public static final int ERROR_NOT_INSTALLED = -6;

    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    private int notInstalled(IUiListener listener, String what) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", what + " needs QQ (appId " + appId + ")"));
        }
        return ERROR_NOT_INSTALLED;
    }

    public void gqx(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener, "shareToQQ");
    }

    public void gqy(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener, "shareToQzone");
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return notInstalled(listener, "login");
    }

    public boolean grd() {
        return false;
    }

    public String grf() {
        return openId;
    }

    public String grh() {
        return accessToken;
    }

    public void grl(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public void gqn(Context context) {
        openId = null;
        accessToken = null;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
