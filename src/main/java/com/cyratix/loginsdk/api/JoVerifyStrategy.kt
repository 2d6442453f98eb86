/*
 * Strategy values: NONE is 0, and every other value is a distinct bit.
 */
package com.cyratix.loginsdk.api

enum class JoVerifyStrategy(val value: Int) {
    NONE(0),
    PICCODE(1),
    MOBTOKEN(2),
    HWTOKEN(4),
    SMSCODE(8),
    SLIDE(0x10),
    SMS_UP(0x20)
}
