package com.cyratix.jolive.app.update

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyratix.jolive.R

/**
 * The update dialog for a forced update: it cannot be dismissed or put off, and it stays after
 * the download so the install can be started again.
 */
class ForceUpdateDialog : UpdateDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isCancelable = false
        val view = super.onCreateView(inflater, container, savedInstanceState)
        view.findViewById<View>(R.id.app_update_cancel).visibility = View.GONE
        return view
    }

}
