/*
 * Inflates the title-and-content dialog, fills it from the bundle built in ConfirmDialogHelper,
 * and hands its two buttons to the base class through confirmButton and cancelButton.
 */
package com.cyratix.jolive.framework.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyratix.jolive.databinding.BaseTitleContentConfirmDialogBinding

class TitleContentConfirmDialogFragment : BaseConfirmDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = BaseTitleContentConfirmDialogBinding.inflate(inflater)

        // With null arguments the views stay empty and neither button is assigned.
        arguments?.let { bundle ->
            binding.baseCommonDialogTitle.text = getTitle(bundle)
            with(binding.baseCommonDialogContent) {
                highlightColor = Color.TRANSPARENT
                text = getContent(bundle)
                movementMethod = LinkMovementMethod.getInstance()
                // Falls back to Gravity.LEFT when the bundle has no gravity.
                gravity = getContentGravity(bundle)
            }

            // The separator is hidden when either text is missing; for example, awaitTitleContent
            // writes no cancel text.
            if (getConfirmText(bundle) == null || getCancelText(bundle) == null) {
                binding.baseCommonDialogButtonsSeparator.visibility = View.GONE
            }

            confirmButton = binding.baseCommonDialogConfirm
            cancelButton = binding.baseCommonDialogCancel
        }

        return binding.root
    }
}
