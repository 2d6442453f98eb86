/*
 * Resolves the installed activity that answers ACTION_AUTHORIZE, starts it for a result with this
 * app's id, scope and package, and turns the returned result into callbacks; sharing sends the
 * text to that same package. The host activity has to pass its onActivityResult calls on to
 * onActivityResult here, since the answer arrives only through them. When no authorising app is
 * found, both authorising and sharing report CODE_APP_NOT_FOUND and start nothing.
 */
package com.yy.open.auth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.yy.open.AuthCallback;
import com.yy.open.AuthListener;
import com.yy.open.SdkError;
import com.yy.open.ShareListener;
import com.yy.open.bridge.BridgeHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Authorises this app with a YY account through the authorising app's screen (the activity that
 * answers ACTION_AUTHORIZE), and shares text to that app. The screen answers with a JSON result
 * ("token", "oauth_code") in the extra "result".
 */
public class AuthClient {
    public static final String ACTION_AUTHORIZE = "com.yy.open.action.AUTHORIZE";
    /**
     * onActivityResult ignores every other request code, so the host must not use this one for its
     * own requests.
     */
    public static final int REQUEST_CODE_AUTH = 0x5959;
    private static final String SDK_VERSION = "1.0.0";

    private final Context context;
    private final String appId;

    public AuthClient(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    private Intent authIntent(String scope) {
        return new Intent(ACTION_AUTHORIZE).putExtra("appid", appId).putExtra("scope", scope)
                .putExtra("sdk_version", SDK_VERSION).putExtra("package", context.getPackageName());
    }

    private ComponentName authorisingApp() {
        // Extras don't affect resolution, so an empty scope finds the same activity as any real
        // one; null means no app answers the action.
        ResolveInfo info = context.getPackageManager().resolveActivity(authIntent(""), 0);
        return info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    public void authorize(Activity activity, String scope, AuthCallback callback) {
        authorizeFromActivity(activity, scope, callback);
    }

    /** The activity gets the answer and hands it to onActivityResult. */
    public void authorizeFromActivity(Activity activity, String scope, AuthCallback callback) {
        ComponentName app = authorisingApp();
        if (app == null) {
            callback.onError(new SdkError(SdkError.CODE_APP_NOT_FOUND));
            return;
        }
        // The explicit component sends the request to exactly the resolved activity.
        activity.startActivityForResult(authIntent(scope).setComponent(app), REQUEST_CODE_AUTH);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, AuthCallback callback) {
        if (requestCode != REQUEST_CODE_AUTH) return;
        AuthListener listener = BridgeHelper.getInstance().getAuthListener();
        // A cancel is checked first, so it never reaches onError, and the token listener hears
        // nothing of it.
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        try {
            String result = data == null ? null : data.getStringExtra("result");
            if (resultCode != Activity.RESULT_OK || result == null) {
                // A failed code or a missing result joins the parse-error path, so the callback
                // and the listener get the same CODE_UNKNOWN error either way.
                throw new JSONException("no result, code " + resultCode);
            }
            JSONObject json = new JSONObject(result);
            callback.onComplete(json);
            if (listener != null) listener.onTokenReceived(json.optString("token"), json.optString("oauth_code"));
        } catch (JSONException e) {
            callback.onError(new SdkError(SdkError.CODE_UNKNOWN, e.getMessage()));
            if (listener != null) listener.onTokenError(String.valueOf(SdkError.CODE_UNKNOWN), e.getMessage());
        }
    }

    /** Sends the text to the authorising app. */
    public void share(String text, int type, ShareListener listener) {
        ComponentName app = authorisingApp();
        if (app == null) {
            SdkError error = new SdkError(SdkError.CODE_APP_NOT_FOUND);
            listener.onShareError(error.errorMessage, error.errorCode);
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK lets the stored context start the activity even when it is not an
        // Activity.
        context.startActivity(new Intent(Intent.ACTION_SEND).setPackage(app.getPackageName()).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text).putExtra("share_type", type).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Reported as soon as the share screen is started, not when the other app has sent the
        // text.
        listener.onShareComplete(new SdkError(SdkError.CODE_SUCCESS));
    }
}
