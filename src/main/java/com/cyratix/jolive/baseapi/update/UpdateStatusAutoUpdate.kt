/*
 * Status carrying an UpdateDialog; as a data class, equality follows the dialog.
 */
package com.cyratix.jolive.baseapi.update

data class UpdateStatusAutoUpdate(val updateDialog: UpdateDialog) : UpdateStatus()
