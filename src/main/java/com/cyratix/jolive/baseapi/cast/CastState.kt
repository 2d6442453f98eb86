/*
 * Sealed root of cast states, so when-expressions over it can be exhaustive.
 */
package com.cyratix.jolive.baseapi.cast

sealed class CastState
