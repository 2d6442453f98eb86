/*
 * Single-method callback whose implementers receive the Dialog object itself.
 */
package com.cyratix.jolive.baseapi.ui

import android.app.Dialog

//用于表示对话框显示状态变化的回调接口
interface DialogListener {
    fun onDialogShown(dialog: Dialog)
}
