/*
 * Shows a confirm dialog whose title and content are passed through a setter rather than a bundle,
 * and forwards button clicks to a ConfirmDialogListener. setTitleAndContent must run before the
 * view is created, because onViewCreated copies the values into the views only once. Touching
 * outside the dialog does not dismiss it.
 */
package com.cyratix.jolive.framework.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyratix.jolive.R

class SplashConfirmDialogFragment : BaseDialogFragment() {

    private var listener: ConfirmDialogListener? = null
    private var _title: String = ""
    /**
     * Empty strings are shown if setTitleAndContent was never called.
     */
    private var _content: CharSequence = ""

    private lateinit var titleView: TextView
    private lateinit var contentView: TextView
    private lateinit var cancelView: TextView
    private lateinit var confirmView: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.splash_confirm_dialog_fragment, container, false)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        return dialog;
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.findViewById(R.id.base_common_dialog_title)
        contentView = view.findViewById(R.id.base_common_dialog_content)
        cancelView = view.findViewById(R.id.base_common_dialog_cancel)
        confirmView = view.findViewById(R.id.base_common_dialog_confirm)

        titleView.text = _title
        // The transparent highlight avoids a colored background on tapped links, while
        // LinkMovementMethod makes link spans in the content clickable.
        contentView.highlightColor = Color.TRANSPARENT
        contentView.text = _content
        contentView.movementMethod = LinkMovementMethod.getInstance()
        // Always left-aligned here, unlike the bundle-driven dialogs.
        contentView.gravity = Gravity.LEFT

        // Clicks only call the listener; nothing happens if none was set, and the dialog is not
        // dismissed here.
        cancelView.setOnClickListener {
            listener?.onCancel()
        }

        confirmView.setOnClickListener {
            listener?.onConfirm()
        }
    }

    /**
     * Later calls do not update views that already exist.
     */
    fun setTitleAndContent(title: String, content: CharSequence) {
        _title = title
        _content = content
    }

    fun setListener(listener: ConfirmDialogListener) {
        this.listener = listener
    }
}
