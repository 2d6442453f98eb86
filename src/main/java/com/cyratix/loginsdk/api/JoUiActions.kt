/*
 * UI action codes run 0 to 6 in sequence, unlike JoVerifyStrategy's bit values: SMSCODE is 4 here
 * but 8 there.
 */
package com.cyratix.loginsdk.api

interface JoUiActions {
    companion object CODES {
        const val UI_ACTION_NONE = 0
        const val UI_ACTION_PICCODE = 1
        const val UI_ACTION_MOBTOKEN = 2
        const val UI_ACTION_HWTOKEN = 3
        const val UI_ACTION_SMSCODE = 4
        const val UI_ACTION_SLIDE = 5
        const val UI_ACTION_SMS_UP = 6
    }
}
