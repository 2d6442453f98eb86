/*
 * Defines the log tag that the login SDK's Log and LogFacade calls pass.
 */
package com.cyratix.loginsdk

const val TAG = "JoLoginSdk-sdk"
