/*
 * Builds and shows confirmation and policy dialogs by writing their arguments into a Bundle under
 * fixed keys, which the dialog fragments read back through the getters here. The suspend functions
 * wrap the show call in suspendCancellableCoroutine and hand its continuation to the dialog
 * fragment, so the caller stays suspended until the fragment resumes it with a Boolean. showPolicy
 * shows its dialog without waiting.
 */
package com.cyratix.jolive.framework.dialog

import android.app.Application
import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.Fragment
import com.cyratix.jolive.R
import com.cyratix.jolive.baseapi.AppInjector
import kotlinx.coroutines.suspendCancellableCoroutine

private const val DIALOG_TAG = "CommonDialog"

/**
 * Shared by each setter and getter pair, so a fragment finds a value only under the key it was
 * written with.
 */
private const val KEY_TITLE = "TITLE"
private const val KEY_CONTENT = "CONTENT"
private const val KEY_CONTENT_GRAVITY = "CONTENT_GRAVITY"
private const val KEY_CONFIRM_TEXT = "CONFIRM_TEXT"
private const val KEY_CANCEL_TEXT = "CANCEL_TEXT"

/**
 * Read when this file's top-level members first initialize, so AppInjector must already hold the
 * application before any function here is called.
 */
private val context: Application = AppInjector.application
/**
 * Serves both as the fallback when a bundle lacks the gravity key and as the default gravity
 * parameter of the await functions.
 */
private var defaultContentGravity = Gravity.LEFT
/**
 * These are functions rather than cached values, so each call reads the string from the
 * application's current resources.
 */
private fun defaultConfirmText() = context.getString(R.string.base_common_dialog_confirm)
private fun defaultCancelText() = context.getString(R.string.base_common_dialog_cancel)

// region bundle get set
fun getTitle(bundle: Bundle): String? {
    return bundle.getString(KEY_TITLE)
}

fun setTitle(bundle: Bundle, title: String?) {
    bundle.putString(KEY_TITLE, title)
}

fun getContent(bundle: Bundle): CharSequence? {
    return bundle.getCharSequence(KEY_CONTENT)
}

fun setContent(bundle: Bundle, content: CharSequence?) {
    bundle.putCharSequence(KEY_CONTENT, content)
}

fun getContentGravity(bundle: Bundle): Int {
    // A bundle without the gravity key yields defaultContentGravity, Gravity.LEFT.
    return bundle.getInt(KEY_CONTENT_GRAVITY, defaultContentGravity)
}

fun setContentGravity(bundle: Bundle, gravity: Int) {
    bundle.putInt(KEY_CONTENT_GRAVITY, gravity)
}

fun getConfirmText(bundle: Bundle): String? {
    // Returns null when the key was never written, which is how the dialog tells that a button
    // text was left out.
    return bundle.getString(KEY_CONFIRM_TEXT)
}

fun setConfirmText(bundle: Bundle, text: String?) {
    bundle.putString(KEY_CONFIRM_TEXT, text)
}

fun getCancelText(bundle: Bundle): String? {
    return bundle.getString(KEY_CANCEL_TEXT)
}

fun setCancelText(bundle: Bundle, text: String?) {
    bundle.putString(KEY_CANCEL_TEXT, text)
}
// endregion

private const val KEY_URI = "URI"
/**
 * Used only by showPolicy.
 */
fun getUri(bundle: Bundle): String? {
    return bundle.getString(KEY_URI)
}

fun setUri(bundle: Bundle, uri: String?) {
    bundle.putString(KEY_URI, uri)
}

// region CoroutineStyle
suspend fun awaitTitleContent(
    fragment: Fragment,
    title: String,
    content: CharSequence,
    confirmText: String = defaultConfirmText(),
    gravity: Int = defaultContentGravity
): Boolean {
    // Passes null as the cancel text, so the bundle gets no cancel key and only a confirm text is
    // set.
    return showTitleContentDialog(fragment, title, content, gravity, confirmText, null)
}

/**
 * Both button texts are non-null here, so both keys are always written.
 */
suspend fun awaitTitleContentWithCancel(
    fragment: Fragment,
    title: String,
    content: CharSequence,
    confirmText: String = defaultConfirmText(),
    cancelText: String = defaultCancelText(),
    gravity: Int = defaultContentGravity
): Boolean {
    return showTitleContentDialog(fragment, title, content, gravity, confirmText, cancelText)
}

/**
 * The continuation is stored on the fragment before show, so it is already set by the time the
 * dialog can be clicked.
 */
private suspend fun showTitleContentDialog(
    fragment: Fragment,
    title: String,
    content: CharSequence,
    gravity: Int,
    confirmText: String?,
    cancelText: String?
): Boolean = suspendCancellableCoroutine {
    val dialogFragment = TitleContentConfirmDialogFragment()
    dialogFragment.continuation = it

    val bundle = Bundle()
    setTitle(bundle, title)
    setContent(bundle, content)
    setContentGravity(bundle, gravity)
    // Null texts are left out of the bundle entirely, so getConfirmText or getCancelText returns
    // null for them.
    confirmText?.let {
        setConfirmText(bundle, it)
    }
    cancelText?.let {
        setCancelText(bundle, it)
    }
    dialogFragment.arguments = bundle

    // The dialog is added to the calling fragment's parent manager, tagged with that fragment's
    // toString.
    dialogFragment.show(fragment.parentFragmentManager, fragment.toString())
}
// endregion

// region CoroutineStyle without title
suspend fun awaitContent(
    fragment: Fragment,
    title: String,
    confirmText: String = defaultConfirmText(),
    gravity: Int = defaultContentGravity
): Boolean {
    // The title argument is passed as the content, and no title key is written.
    return showContentDialog(fragment, title, gravity, confirmText, null)
}

suspend fun awaitContentWithCancel(
    fragment: Fragment,
    title: String,
    confirmText: String = defaultConfirmText(),
    cancelText: String = defaultCancelText(),
    gravity: Int = defaultContentGravity
): Boolean {
    return showContentDialog(fragment, title, gravity, confirmText, cancelText)
}

/**
 * Works like showTitleContentDialog but writes no title, for the content-only dialog fragment.
 */
private suspend fun showContentDialog(
    fragment: Fragment,
    content: String,
    gravity: Int,
    confirmText: String? = defaultConfirmText(),
    cancelText: String? = defaultCancelText()
): Boolean = suspendCancellableCoroutine {
    val dialogFragment = ContentConfirmDialogFragment()
    dialogFragment.continuation = it

    val bundle = Bundle()
    setContent(bundle, content)
    setContentGravity(bundle, gravity)
    confirmText?.let {
        setConfirmText(bundle, it)
    }
    cancelText?.let {
        setCancelText(bundle, it)
    }
    dialogFragment.arguments = bundle

    dialogFragment.show(fragment.parentFragmentManager, fragment.toString())
}

/**
 * Waits until the dialog resumes the caller and discards the Boolean; both buttons use the default
 * texts.
 */
suspend fun awaitNetworkAlert(fragment: Fragment) {
    awaitTitleContentWithCancel(
        fragment,
        title = fragment.getString(R.string.base_network_alert_title),
        content = fragment.getString(R.string.base_network_alert_content),
        gravity = Gravity.CENTER
    )
}

// endregion

// region PolicyDialog
fun showPolicy(fragment: Fragment, title: String, uri: String) {
    // Not suspending, so no continuation is attached and the caller continues at once.
    val dialogFragment = PolicyDialogFragment()

    val bundle = Bundle()
    setTitle(bundle, title)
    setUri(bundle, uri)
    dialogFragment.arguments = bundle

    dialogFragment.show(fragment.parentFragmentManager, fragment.toString())
}
// endregion
