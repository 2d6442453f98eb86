/*
 * Base class for the app's dialog fragments. It builds every dialog with the BaseCommonDialog
 * theme, and on each resume and pause it logs the lifecycle change and reports the page through
 * the shared hiido helpers. On resume it also records the class's simple name in ActivityHistory.
 */
package com.cyratix.jolive.framework.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.cyratix.jolive.R
import com.cyratix.jolive.app.base.hiido.reportPageStart
import com.cyratix.jolive.app.base.hiido.reportPageStartOnResume
import com.yy.sdk.crashreport.ActivityHistory
import tv.athena.klog.api.LogFacade

/**
 * 对话框基类
 */
abstract class BaseDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.BaseCommonDialog)
    }

    override fun onResume() {
        super.onResume()
        LogFacade.info("CommonDialog", "onResume: $this")
        ActivityHistory.addRecord(this.javaClass.simpleName)
        reportPageStart(this)
    }

    override fun onPause() {
        super.onPause()
        LogFacade.info("CommonDialog", "onPause: $this")
        reportPageStartOnResume(this);
    }
}
