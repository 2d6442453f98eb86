/*
 * Holds the log tag the update handler passes to LogFacade.
 */
package com.cyratix.jolive.app.update

object UpdateLogConstants {
    const val TAG = "AppUpdate"
}
