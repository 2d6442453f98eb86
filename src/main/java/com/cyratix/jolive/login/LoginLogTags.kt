/*
 * Log tag that LoginApi attaches to its LogFacade login messages.
 */
package com.cyratix.jolive.login

object LoginLogTags {
    const val LOG_TAG = "jolive-user"
}
