/*
 * Shows confirm-style dialogs from suspending calls and returns whether the user confirmed. Each
 * show method creates a dialog fragment and gives it the coroutine's continuation. It then fills a
 * Bundle through the shared DialogArgs keys and shows the fragment, and the caller stays suspended
 * until the fragment resumes it. BaseConfirmDialogFragment holds that continuation and reads the
 * same Bundle keys to label or hide its two buttons. It resumes with true only after a confirm
 * click. Its two subclasses inflate a layout with or without a title and must register both
 * buttons before onViewCreated runs.
 */
package com.cyratix.jolive.app.injects.utils

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cyratix.jolive.R
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.ui.FragmentDialogs
import com.cyratix.jolive.databinding.BaseContentConfirmDialogBinding
import com.cyratix.jolive.databinding.BaseTitleContentConfirmDialogBinding
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import tv.athena.klog.api.LogFacade

class DialogImpl : FragmentDialogs {

    companion object {
        private const val TAG = "DialogImpl"

        /**
         * One DialogArgs instance is shared by the show methods that write Bundles and the
         * fragments that read them, so both sides use the same keys.
         */
        private val args = DialogArgs()
        /**
         * Application context, used only to load the default button strings, so no screen's
         * context is kept here.
         */
        private val mContext = AppInjector.application

        /**
         * Content gravity returned when a Bundle has no gravity key. The show methods here always
         * write one, so it applies only to Bundles built some other way.
         */
        private var defaultGravity = Gravity.LEFT
        private const val TITLE_KEY = "TITLE"
        private const val CONTENT_KEY = "CONTENT"
        private const val CONTENT_GRAVITY_KEY = "CONTENT_GRAVITY"
        private const val CONFIRM_TEXT_KEY = "CONFIRM_TEXT"
        private const val CANCEL_TEXT_KEY = "CANCEL_TEXT"
    }

    /**
     * Shows a title, content and both buttons. A null confirmText or cancelText leaves that key
     * out of the Bundle, and the matching button is then hidden.
     */
    override suspend fun showInputDialog(
        fragment: Fragment, title: String, content: CharSequence,
        confirmText: String?, cancelText: String?, gravity: Int
    ): Boolean {
        return showTitleContentDialogFragment(fragment, title, content, gravity, confirmText, cancelText)
    }

    /**
     * Same as showInputDialog with no cancel text, so only the confirm button is visible and it
     * takes the single-button background.
     */
    override suspend fun showConfirmDialog(
        fragment: Fragment, title: String, content: CharSequence,
        confirmText: String?, gravity: Int
    ): Boolean {
        return showTitleContentDialogFragment(fragment, title, content, gravity, confirmText, null)
    }

    /**
     * Content-only dialog without a title. Null button texts are left out of the Bundle, as in the
     * titled dialogs.
     */
    override suspend fun showNoticeDialog(
        fragment: Fragment, content: String,
        confirmText: String?, cancelText: String?, gravity: Int
    ): Boolean {
        return showContentDialogFragment(fragment, content, gravity, confirmText, cancelText)
    }

    /**
     * Content-only dialog with just a confirm button, because the cancel text is passed as null.
     */
    override suspend fun showTipDialog(
        fragment: Fragment,
        content: String,
        confirmText: String?,
        gravity: Int
    ): Boolean {
        return showContentDialogFragment(fragment, content, gravity, confirmText, null)
    }

    private suspend fun showTitleContentDialogFragment(
        fragment: Fragment, title: String, content: CharSequence,
        gravity: Int, confirmText: String?, cancelText: String?
    ): Boolean {
        // suspendCancellableCoroutine suspends the caller while the lambda only builds and shows
        // the fragment. The Boolean result arrives later, when the fragment resumes cont.
        return suspendCancellableCoroutine { cont ->
            val dialogFragment = com.cyratix.jolive.framework.dialog.TitleContentConfirmDialogFragment()
            // The continuation is attached before show so that it is already in place by the time
            // the dialog can be dismissed.
            dialogFragment.continuation = cont
            val bundle = Bundle()
            args.setTitle(bundle, title)
            args.setContent(bundle, content)
            args.setContentGravity(bundle, gravity)
            if (confirmText != null) {
                args.setConfirmText(bundle, confirmText)
            }
            if (cancelText != null) {
                args.setCancelText(bundle, cancelText)
            }

            dialogFragment.arguments = bundle
            // Shows the dialog in the parent manager of the passed fragment, using that fragment's
            // toString() as the transaction tag.
            dialogFragment.show(fragment.parentFragmentManager, fragment.toString())
        }
    }

    /**
     * Same as the titled dialog, but shown in the given manager and tagged with the manager's
     * toString(). It serves callers that hold a FragmentManager rather than a Fragment.
     */
    override suspend fun showConfirmDialogInManager(
        fragmentManager: FragmentManager,
        title: String,
        content: CharSequence,
        gravity: Int,
        confirmText: String?,
        cancelText: String?
    ): Boolean {
        return suspendCancellableCoroutine { cont ->
            val dialogFragment = com.cyratix.jolive.framework.dialog.TitleContentConfirmDialogFragment()
            dialogFragment.continuation = cont
            val bundle = Bundle()
            args.setTitle(bundle, title)
            args.setContent(bundle, content)
            args.setContentGravity(bundle, gravity)
            if (confirmText != null) {
                args.setConfirmText(bundle, confirmText)
            }
            if (cancelText != null) {
                args.setCancelText(bundle, cancelText)
            }

            dialogFragment.arguments = bundle
            dialogFragment.show(fragmentManager, fragmentManager.toString())
        }
    }

    /**
     * The default button texts apply only when an argument is omitted. An explicit null, as
     * showTipDialog passes for cancelText, keeps that key out of the Bundle.
     */
    private suspend fun showContentDialogFragment(
        fragment: Fragment, content: String,
        gravity: Int, confirmText: String? = args.getDefaultConfirmText(), cancelText: String? = args.getDefaultCancelText()
    ): Boolean {
        return suspendCancellableCoroutine { cont ->
            val dialogFragment = com.cyratix.jolive.framework.dialog.ContentConfirmDialogFragment()
            dialogFragment.continuation = cont
            val bundle = Bundle()
            args.setContent(bundle, content)
            args.setContentGravity(bundle, gravity)
            if (confirmText != null) {
                args.setConfirmText(bundle, confirmText)
            }
            if (cancelText != null) {
                args.setCancelText(bundle, cancelText)
            }

            dialogFragment.arguments = bundle
            dialogFragment.show(fragment.parentFragmentManager, fragment.toString())
        }
    }

    /**
     * Reads and writes the dialog fields in a Bundle under fixed keys. Getters return null for a
     * key that was never written, and content gravity falls back to defaultGravity.
     */
    class DialogArgs {

        /**
         * Loads the localized default label from the application's string resources on every call.
         */
        fun getDefaultConfirmText(): String {
            return loadDefaultConfirmText()
        }

        fun getDefaultCancelText(): String {
            return loadDefaultCancelText()
        }

        fun getConfirmText(bundle: Bundle): String? {
            return readConfirmText(bundle)
        }

        fun setConfirmText(bundle: Bundle, confirmText: String) {
            putConfirmText(bundle, confirmText)
        }

        fun getCancelText(bundle: Bundle): String? {
            return readCancelText(bundle)
        }

        fun setCancelText(bundle: Bundle, cancelText: String) {
            putCancelText(bundle, cancelText)
        }

        fun getTitle(bundle: Bundle): String? {
            return readTitle(bundle)
        }

        fun setTitle(bundle: Bundle, title: String) {
            putTitle(bundle, title)
        }

        fun getContent(bundle: Bundle): CharSequence? {
            return readContent(bundle)
        }

        fun setContent(bundle: Bundle, content: CharSequence) {
            putContent(bundle, content)
        }

        fun getContentGravity(bundle: Bundle): Int {
            return readContentGravity(bundle)
        }

        fun setContentGravity(bundle: Bundle, contentGravity: Int) {
            putContentGravity(bundle, contentGravity)
        }

        private fun loadDefaultConfirmText(): String {
            return mContext.getString(R.string.base_common_dialog_confirm)
        }

        private fun loadDefaultCancelText(): String {
            return mContext.getString(R.string.base_common_dialog_cancel)
        }

        private fun putTitle(bundle: Bundle, title: String?) {
            bundle.putString(TITLE_KEY, title)
        }

        private fun readTitle(bundle: Bundle): String? {
            return bundle.getString(TITLE_KEY)
        }

        private fun putContent(bundle: Bundle, content: CharSequence) {
            bundle.putCharSequence(CONTENT_KEY, content)
        }

        private fun readContent(bundle: Bundle): CharSequence? {
            return bundle.getCharSequence(CONTENT_KEY)
        }

        private fun putContentGravity(bundle: Bundle, contentGravity: Int) {
            bundle.putInt(CONTENT_GRAVITY_KEY, contentGravity)
        }

        private fun readContentGravity(bundle: Bundle): Int {
            // Example: a Bundle without the gravity key yields Gravity.LEFT, while one written
            // with Gravity.CENTER yields Gravity.CENTER.
            return bundle.getInt(CONTENT_GRAVITY_KEY, defaultGravity)
        }

        private fun putConfirmText(bundle: Bundle, confirmText: String) {
            bundle.putString(CONFIRM_TEXT_KEY, confirmText)
        }

        private fun readConfirmText(bundle: Bundle): String? {
            return bundle.getString(CONFIRM_TEXT_KEY)
        }

        private fun putCancelText(bundle: Bundle, cancelText: String) {
            bundle.putString(CANCEL_TEXT_KEY, cancelText)
        }

        private fun readCancelText(bundle: Bundle): String? {
            return bundle.getString(CANCEL_TEXT_KEY)
        }
    }

    /**
     * Base for these dialogs: it builds a plain Dialog themed with the BaseCommonDialog style in
     * place of the DialogFragment default.
     */
    abstract class BaseDialogFragment : DialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return Dialog(requireContext(), R.style.BaseCommonDialog)
        }
    }

    /**
     * Turns the end of the dialog into a Boolean. Only the confirm click sets confirmed, and
     * onDismiss resumes with its value, so a cancel click or any other dismissal gives false.
     */
    abstract class BaseConfirmDialogFragment : BaseDialogFragment() {

        /**
         * Written by the show method before show() and read, then cleared, in onDismiss.
         */
        var continuation: Continuation<Boolean>? = null

        private var confirmButton: TextView? = null
        private var cancelButton: TextView? = null

        private var confirmed: Boolean = false

        /**
         * Throws if the subclass did not pass a button to setConfirmButton before onViewCreated,
         * which calls this getter.
         */
        protected fun getConfirmButton() =
            confirmButton ?: throw RuntimeException("should set ConfirmButton in onCreateView")

        // Shows the confirm text from the arguments, or hides the button when there is none.
        protected fun setConfirmButton(button: TextView?) {
            if (button != null) {
                val args = arguments
                if (args != null) {
                    val confirmText = DialogImpl.args.getConfirmText(args)
                    if (confirmText != null) {
                        button.text = confirmText
                    } else {
                        button.visibility = View.GONE
                    }
                } else {
                    button.visibility = View.GONE
                }
            }

            // Stored even when null, in which case getConfirmButton throws later.
            confirmButton = button
        }

        /**
         * Throws if setCancelButton was not called with a button before onViewCreated.
         */
        protected fun getCancelButton() =
            cancelButton ?: throw RuntimeException("should set CancelButton in onCreateView")

        // Shows the cancel text from the arguments, or hides the button when there is none.
        protected fun setCancelButton(button: TextView?) {
            if (button != null) {
                val args = arguments
                if (args != null) {
                    val cancelText = DialogImpl.args.getCancelText(args)
                    if (cancelText != null) {
                        button.text = cancelText
                    } else {
                        button.visibility = View.GONE
                    }
                } else {
                    button.visibility = View.GONE
                }
            }

            cancelButton = button
        }

        /**
         * Touches outside the dialog do not close it. A back press still cancels it, and the
         * dismiss that follows resumes with false.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return super.onCreateDialog(savedInstanceState).apply {
                setCanceledOnTouchOutside(false)
            }
        }

        /**
         * Listeners are attached here rather than in the setters, so both buttons must be
         * registered during onCreateView.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            getConfirmButton().setOnClickListener {
                LogFacade.info(TAG, "dialog confirm click")
                // Set before dismissing because onDismiss reads it to pick the result.
                confirmed = true
                // dismissAllowingStateLoss does not throw when the host's state has already been
                // saved, unlike dismiss.
                dismissAllowingStateLoss()
            }
            getCancelButton().setOnClickListener {
                LogFacade.info(TAG, "dialog cancel click")
                dismissAllowingStateLoss()
            }
            val args = arguments
            if (args != null) {
                // A lone remaining button gets the single-button background.
                val cancelText = DialogImpl.args.getCancelText(args)
                // Example: showConfirmDialog writes no cancel text, so getCancelText returns null
                // and the confirm button gets the single-button background.
                if (cancelText.isNullOrEmpty()) {
                    getConfirmButton().setBackgroundResource(R.drawable.base_common_dialog_single_button_bg_selector)
                } else {
                    val confirmText = DialogImpl.args.getConfirmText(args)
                    if (confirmText.isNullOrEmpty()) {
                        getCancelButton().setBackgroundResource(R.drawable.base_common_dialog_single_button_bg_selector)
                    }
                }
            }
        }

        // Resumes the waiting caller with whether confirm was clicked.
        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            LogFacade.info(TAG, "dialog dismissed")
            continuation?.let {
                LogFacade.info(TAG, "resume: $confirmed")
                it.resume(confirmed)
            }
            // Clearing the field makes any later onDismiss a no-op, since a continuation may be
            // resumed only once.
            continuation = null
        }

        /**
         * Cancel only logs. The result still comes from the onDismiss that follows, with confirmed
         * still false.
         */
        override fun onCancel(dialog: DialogInterface) {
            super.onCancel(dialog)
            LogFacade.info(TAG, "dialog canceled")
        }
    }

    /**
     * Fills the title and content from the arguments and hides the separator when either button
     * text is missing, then registers both buttons. With null arguments no button is registered,
     * so the getters in onViewCreated throw.
     */
    class TitleContentConfirmDialogFragment : BaseConfirmDialogFragment() {

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            val binding = BaseTitleContentConfirmDialogBinding.inflate(inflater)
            val arguments = arguments
            if (arguments != null) {
                binding.baseCommonDialogTitle.text = args.getTitle(arguments!!)
                binding.baseCommonDialogContent.apply {
                    // A transparent highlight keeps link taps from painting a background, and
                    // LinkMovementMethod makes links in the content clickable.
                    highlightColor = android.graphics.Color.TRANSPARENT
                    text = args.getContent(arguments!!)
                    movementMethod = LinkMovementMethod.getInstance()
                    gravity = args.getContentGravity(arguments!!)
                }
                // Example: showConfirmDialog passes no cancel text, so the separator is removed
                // along with the cancel button.
                if (args.getConfirmText(arguments!!) == null || args.getCancelText(arguments!!) == null) {
                    binding.baseCommonDialogButtonsSeparator.visibility = View.GONE
                }
                setConfirmButton(binding.baseCommonDialogConfirm)
                setCancelButton(binding.baseCommonDialogCancel)
            }

            return binding.root
        }
    }

    /**
     * Same as the titled dialog without a title view. The separator and button rules, including
     * the null-arguments case, are identical.
     */
    class ContentConfirmDialogFragment : BaseConfirmDialogFragment() {

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            val binding = BaseContentConfirmDialogBinding.inflate(inflater)
            val arguments = arguments
            if (arguments != null) {
                binding.baseCommonDialogContent.apply {
                    highlightColor = android.graphics.Color.TRANSPARENT
                    text = args.getContent(arguments)
                    gravity = args.getContentGravity(arguments)
                    movementMethod = LinkMovementMethod.getInstance()
                }
                if (args.getConfirmText(arguments) == null || args.getCancelText(arguments) == null) {
                    binding.baseCommonDialogButtonsSeparator.visibility = View.GONE
                }
                setConfirmButton(binding.baseCommonDialogConfirm)
                setCancelButton(binding.baseCommonDialogCancel)
            }

            return binding.root
        }
    }
}
