/*
 * Payload-free singleton CastState, matched by identity or an is check.
 */
package com.cyratix.jolive.baseapi.cast

object Idle : CastState()
