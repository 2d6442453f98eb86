/*
 * CastState carrying only a message; not a data class, so equality is by reference.
 */
package com.cyratix.jolive.baseapi.cast

class Error(val message: String) : CastState()
