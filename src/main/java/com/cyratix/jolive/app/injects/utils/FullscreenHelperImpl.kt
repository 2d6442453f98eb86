package com.cyratix.jolive.app.injects.utils

import android.app.Dialog
import com.cyratix.jolive.baseapi.ui.DialogListener
import com.cyratix.jolive.framework.systemui.setFullscreenAndHideSystemUi

class FullscreenHelperImpl : DialogListener {

    /**
     * Makes a dialog that has just been shown full screen, with the system bars hidden.
     */
    override fun onDialogShown(dialog: Dialog) {
        dialog.setFullscreenAndHideSystemUi()
    }
}
