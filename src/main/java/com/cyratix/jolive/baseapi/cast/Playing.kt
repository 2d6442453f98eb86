/*
 * Singleton CastState with no data, so a when branch needs no cast.
 */
package com.cyratix.jolive.baseapi.cast

object Playing : CastState()
