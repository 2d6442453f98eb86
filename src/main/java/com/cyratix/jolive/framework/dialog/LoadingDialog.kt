/*
 * Plain loading dialog that inflates the loading layout and marks itself non-cancelable, so the
 * back key and outside touches leave it open until code dismisses it.
 */
package com.cyratix.jolive.framework.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyratix.jolive.databinding.BaseLoadingDialogBinding

class LoadingDialog : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val bind = BaseLoadingDialogBinding.inflate(inflater)
        isCancelable = false
        return bind.root
    }
}
