/*
 * CastState carrying a message and an Int code; equality is by reference.
 */
package com.cyratix.jolive.baseapi.cast

class ErrorCode2(val message: String, val code: Int) : CastState()
