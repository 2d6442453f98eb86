/*
 * Sealed root whose subclasses must sit in this package and module.
 */
package com.cyratix.jolive.app.update

sealed class UpdateDialogType
