/*
 * Holds the app id constant and a one-element list containing it.
 */
package com.cyratix.loginsdk.api

interface JoAppConfig {
    companion object CONFIG {
        const val APP_ID = 2200001
        val config = listOf(APP_ID)
    }
}
