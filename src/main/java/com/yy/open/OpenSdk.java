/*
 * Entry object for authorization and sharing. It stores an app id and context and forwards each
 * call to an AuthClient built for that app id, while setAuthListener goes to the shared
 * BridgeHelper. createInstance caches the last instance behind a SoftReference, so it can be
 * reused until the garbage collector clears it.
 */
package com.yy.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yy.open.auth.AuthClient;
import com.yy.open.auth.AppUtils;
import com.yy.open.bridge.BridgeHelper;

import java.lang.ref.SoftReference;

public final class OpenSdk
{
  public static final String TAG = "YYOpenSdk";
  private String appId;
  private BridgeHelper bridgeHelper = BridgeHelper.getInstance();
  private AuthClient authClient;
  private static SoftReference<OpenSdk> instanceRef;
  private Context context;

  private OpenSdk(Context context, String appId)
  {
    this.authClient = new AuthClient(context, appId);
    this.appId = appId;
    this.context = context;
  }

  public static OpenSdk createInstance(Context context, String appId)
  {
    if ((context == null) || (appId == null)) {
      throw new IllegalArgumentException("YYOpenSDK createInstance failed, Make sure context or appid is not null!");
    }
    // A cached instance is reused only while it is still reachable and was built for the same
    // appId; otherwise a new one replaces the cache. Example: ids "a", then "b", then "a" build
    // three instances. A reused instance keeps the context it was first given.
    OpenSdk instance = instanceRef == null ? null : (OpenSdk)instanceRef.get();
    if ((instance == null) || (!appId.equals(instance.appId)))
      synchronized (OpenSdk.class) {
        instance = new OpenSdk(context, appId);
        instanceRef = new SoftReference(instance);
      }
    return instance;
  }

  public void setAuthListener(AuthListener authListener)
  {
    this.bridgeHelper.setAuthListener(authListener);
  }

  public final String getAppId()
  {
    return this.appId;
  }

  public final String getSdkVersion()
  {
    return this.authClient.getSdkVersion();
  }

  public int getAppVersionCode() {
    return AppUtils.getAppVersionCode(this.context);
  }

  public final void authorize(Activity activity, AuthCallback authCallback) {
    this.authClient.authorize(activity, "123", authCallback);
  }

  public final void onActivityResult(int requestCode, int resultCode, Intent intent, AuthCallback ycb) {
    this.authClient.onActivityResult(requestCode, resultCode, intent, ycb);
  }

  public final void authorizeFromActivity(Activity activity, AuthCallback ycb)
  {
    this.authClient.authorizeFromActivity(activity, "", ycb);
  }

  public final void share(String text, ShareListener shareListener)
  {
    this.authClient.share(text, 0, shareListener);
  }
}
