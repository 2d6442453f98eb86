/*
 * Error value carrying a numeric code and a message, given directly or looked up from the code.
 */
package com.yy.open;

public class SdkError
{
  public static final int CODE_SUCCESS = 0;
  public static final int CODE_APP_NOT_FOUND = 1;
  public static final int CODE_VERSION_TOO_LOW = 2;
  public static final int CODE_CONFIG_ERROR = 3;
  public static final int CODE_UNKNOWN = 99;
  public int errorCode;
  public String errorMessage;

  /**
   * Codes 0 to 3 get fixed Chinese messages. Any other code, including 99, gets the default
   * unknown-error message.
   */
  public SdkError(int errorCode)
  {
    this.errorCode = errorCode;
    switch (errorCode)
    {
    case 1:
      this.errorMessage = "未能找到可用的授权APP";
      break;
    case 2:
      this.errorMessage = "授权APP版本太低，请先升级";
      break;
    case 3:
      this.errorMessage = "App配置错误，请在AndroidManifest.xml加上BridgeActivity声明";
      break;
    case 0:
      this.errorMessage = "成功";
      break;
    default:
      this.errorMessage = "未知错误";
    }
  }

  /**
   * Takes the message as given with no lookup, so a null stays null.
   */
  public SdkError(int errorCode, String errorMessage)
  {
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }
}
