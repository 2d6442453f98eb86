/*
 * Hands out a CastController, the entry point for scanning and connecting.
 */
package com.cyratix.jolive.baseapi.cast

interface CastProvider {
    fun controller(): CastController
}
