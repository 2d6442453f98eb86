/*
 * Lets a dialog report whether its confirm or its cancel button was clicked.
 */
package com.cyratix.jolive.framework.dialog

interface ConfirmDialogListener {
    fun onConfirm()

    fun onCancel()
}
