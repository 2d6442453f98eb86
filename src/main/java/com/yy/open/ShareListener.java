/*
 * Receives the outcome of a share: an SdkError, or a message and code.
 */
package com.yy.open;

public abstract interface ShareListener
{
  public abstract void onShareComplete(SdkError error);

  public abstract void onShareError(String message, int code);
}
