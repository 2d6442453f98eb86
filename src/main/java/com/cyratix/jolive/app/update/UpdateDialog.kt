package com.cyratix.jolive.app.update

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cyratix.jolive.R
import com.cyratix.jolive.baseapi.AppInjector
import com.duowan.appupdatelib.utils.ResultReport

/**
 * Offers the update held in UpdateStatusStore: its version and description, "update" to start the
 * download through the stored controller, "later" to close. While the download runs (ManualType)
 * the progress shows and the button waits; after a failure (ForceType) it offers a retry; once
 * the download is done (NormalType) a dialog that can be cancelled closes.
 */
open class UpdateDialog : DialogFragment(), com.cyratix.jolive.baseapi.update.UpdateDialog {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.app_update_dialog, container, false)
        val store = UpdateStatusStore.getInstance()
        val info = store.getUpdateInfo()
        view.findViewById<TextView>(R.id.app_update_title).text = getString(R.string.app_update_dialog_title, info?.getVer() ?: "")
        view.findViewById<TextView>(R.id.app_update_content).text = info?.des
        val progress = view.findViewById<View>(R.id.app_update_progress)
        val confirm = view.findViewById<Button>(R.id.app_update_confirm)
        confirm.setOnClickListener {
            val helper = store.getUpdateHelper()
            if (info != null && helper != null) {
                ResultReport.reportDownloadNow()
                helper.startDownload(info)
            }
        }
        view.findViewById<View>(R.id.app_update_cancel).setOnClickListener {
            ResultReport.reportDownloadLastTime()
            dismiss()
        }
        store.getUpdateStatus().observe(viewLifecycleOwner) { onStatus(it, progress, confirm) }
        ResultReport.reportPopDialog()
        return view
    }

    private fun onStatus(status: UpdateDialogType, progress: View, confirm: Button) {
        progress.visibility = if (status == ManualType) View.VISIBLE else View.GONE
        confirm.isEnabled = status != ManualType
        confirm.setText(if (status == ForceType) R.string.app_update_retry else R.string.app_update_confirm)
        if (status == NormalType && isCancelable) {
            dismissAllowingStateLoss()
        }
    }

    /** Shows this dialog over the current activity. */
    override fun show() {
        show(AppInjector.activity.supportFragmentManager, "update")
    }
}
