/*
 * Implements UpdatePromptListener so that dismissing or confirming an update prompt both call exit
 * on the UpdateController instance; activity results are ignored.
 */
package com.cyratix.jolive.app.update

import android.content.Intent

object DefaultUpdatePromptListener: UpdatePromptListener {
    override fun onDismiss() {
        UpdateController.getInstance().exit()
    }

    override fun onConfirm() {
        UpdateController.getInstance().exit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
