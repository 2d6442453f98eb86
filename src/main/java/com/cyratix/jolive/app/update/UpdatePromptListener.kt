/*
 * Declares dismiss, confirm and activity-result callbacks for an update prompt.
 */
package com.cyratix.jolive.app.update

import android.content.Intent

interface UpdatePromptListener {

    fun onDismiss()

    fun onConfirm()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
