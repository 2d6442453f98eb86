/*
 * A stateless singleton click listener, shared by dialogs, that just closes the dialog it is
 * attached to.
 */
package com.duowan.appupdatelib.defaultimp

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
