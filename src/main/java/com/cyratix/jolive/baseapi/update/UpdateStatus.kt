/*
 * Sealed result of UpdateChecker.check, letting callers branch exhaustively.
 */
package com.cyratix.jolive.baseapi.update

sealed class UpdateStatus {
}
