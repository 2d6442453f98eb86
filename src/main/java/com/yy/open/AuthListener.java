/*
 * Receives a token with its OAuth code, or an error code and message.
 */
package com.yy.open;

public abstract interface AuthListener {
  public abstract void onTokenReceived(String token, String oauthCode);

  public abstract void onTokenError(String errorCode, String errorMessage);
}
