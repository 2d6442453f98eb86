/*
 * Callback for an authorization: a JSON result, an SdkError, or cancellation.
 */
package com.yy.open;

import org.json.JSONObject;

public abstract interface AuthCallback
{
  public abstract void onComplete(JSONObject result);

  public abstract void onError(SdkError error);

  public abstract void onCancel();
}
