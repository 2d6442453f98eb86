/*
 * Confirmation dialog that shows a body text from the arguments bundle above one or two buttons.
 * onCreateView inflates the layout, fills in the text and its gravity, and hands the button views
 * to the inherited setters, which label or hide them.
 */
package com.cyratix.jolive.framework.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyratix.jolive.databinding.BaseContentConfirmDialogBinding

/**
 * 内容确认对话框
 */
class ContentConfirmDialogFragment : BaseConfirmDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return BaseContentConfirmDialogBinding.inflate(inflater).apply {
            arguments?.let {
                // The transparent highlight keeps a tapped link span from flashing a colored
                // background.
                baseCommonDialogContent.highlightColor = Color.TRANSPARENT
                baseCommonDialogContent.text = getContent(it)
                baseCommonDialogContent.gravity = getContentGravity(it)
                baseCommonDialogContent.movementMethod = LinkMovementMethod.getInstance()
                // If either label is null only one button is visible, so the divider between the
                // buttons is hidden.
                if (getConfirmText(it) == null || getCancelText(it) == null) {
                    baseCommonDialogButtonsSeparator.visibility = View.GONE
                }
                // The buttons are assigned only when an arguments bundle exists; without one, the
                // getters throw in onViewCreated.
                confirmButton = baseCommonDialogConfirm
                cancelButton = baseCommonDialogCancel
            }
        }.root
    }
}
