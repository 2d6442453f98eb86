package com.cyratix.jolive.app.injects.utils

import android.app.Dialog
import com.cyratix.jolive.baseapi.ui.DialogListener
import com.cyratix.jolive.framework.systemui.SystemUiHelper

class FullscreenHelperImpl : DialogListener {

    /**
     * A member extension, so callers need this instance in scope, e.g. with(helper) {
     * dialog.setFullscreenAndHideSystemUI() }.
     */
    override fun Dialog.setFullscreenAndHideSystemUI() {
        SystemUiHelper.setFullscreenAndHideSystemUi(this)
    }
}
