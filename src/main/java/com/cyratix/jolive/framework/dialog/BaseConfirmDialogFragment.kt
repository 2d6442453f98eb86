/*
 * Confirmation dialog base that turns a button tap into a Boolean handed back to a suspended
 * caller. Subclasses assign confirmButton and cancelButton in onCreateView, and the setters label
 * or hide each one from the arguments bundle. onViewCreated then wires the clicks: confirm raises
 * the confirmed flag before dismissing, and cancel only dismisses. onDismiss resumes the stored
 * continuation with that flag and then clears it, so any dismissal that is not a confirm tap
 * yields false.
 */
package com.cyratix.jolive.framework.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cyratix.jolive.R
import tv.athena.klog.api.LogFacade
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * 确认对话框
 */
abstract class BaseConfirmDialogFragment : BaseDialogFragment() {
    /**
     * Set by the caller before the dialog is shown; onDismiss resumes it with the result and nulls
     * it, so this class resumes each continuation at most once.
     */
    var continuation: Continuation<Boolean>? = null

    /**
     * Reading either button before a subclass has assigned it throws, so onCreateView must set
     * both before onViewCreated runs.
     */
    protected var confirmButton: TextView? = null
        get() = field ?: throw RuntimeException("should set ConfirmButton in onCreateView")
        set(value) {
            arguments?.let {
                value?.apply {
                    // A null label hides the button instead of keeping the layout's default text;
                    // with no arguments bundle at all the button is hidden as well.
                    getConfirmText(it)?.let { text = it } ?: run { visibility = View.GONE }
                }
            } ?: run { value?.visibility = View.GONE }
            field = value
        }
    protected var cancelButton: TextView? = null
        get() = field ?: throw RuntimeException("should set CancelButton in onCreateView")
        set(value) {
            arguments?.let {
                value?.apply {
                    getCancelText(it)?.let { text = it } ?: run { visibility = View.GONE }
                }
            } ?: run { value?.visibility = View.GONE }
            field = value
        }
    /**
     * Only the confirm click sets this to true; the back key or any other dismissal leaves it
     * false.
     */
    private var confirmed = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Outside touches do not close the dialog, so the result comes from the buttons or the
            // back key.
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        confirmButton!!.setOnClickListener {
            LogFacade.info("CommonDialog", "dialog confirm click")
            // The flag must be set before dismissing, because onDismiss reads it to resume the
            // caller.
            confirmed = true
            dismissAllowingStateLoss()
        }
        cancelButton!!.setOnClickListener {
            LogFacade.info("CommonDialog", "dialog cancel click")
            dismissAllowingStateLoss()
        }
        arguments?.let {
            // When one label is null or empty, the other button gets the single-button background;
            // if both are empty, only confirm gets it, because of the else-if.
            if (getCancelText(it).isNullOrEmpty()) {
                confirmButton!!.setBackgroundResource(R.drawable.base_common_dialog_single_button_bg_selector)
            } else if (getConfirmText(it).isNullOrEmpty()) {
                cancelButton!!.setBackgroundResource(R.drawable.base_common_dialog_single_button_bg_selector)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogFacade.info("CommonDialog", "dialog dismissed")
        continuation?.run {
            LogFacade.info("CommonDialog", "resume: $confirmed")
            resume(confirmed)
        }
        // Clearing it keeps a later dismissal from resuming the same continuation a second time.
        continuation = null
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        LogFacade.info("CommonDialog", "dialog canceled")
    }
}
