/*
 * Sealed outcome type that ShareSuccess and ShareFailure extend, so when expressions can check
 * cases exhaustively.
 */
package com.cyratix.jolive.baseapi.share

sealed class ShareResult
