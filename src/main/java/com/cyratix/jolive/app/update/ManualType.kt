/*
 * Singleton case of the sealed UpdateDialogType, carrying no data.
 */
package com.cyratix.jolive.app.update

object ManualType : UpdateDialogType()
