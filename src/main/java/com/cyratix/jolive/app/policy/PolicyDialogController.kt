/*
 * Shows the splash consent dialog whose text carries two clickable links, and records the user's
 * choice in PromptPolicyStore. The text comes from five joined string resources: parts two and
 * four become links, and each opens a PolicyDialogFragment with a title and an address picked when
 * the link is clicked. Confirming dismisses the dialog, stores acceptance and runs
 * finishPolicyAcceptance. Cancelling stores refusal and reports an event, leaving the dialog open.
 */
package com.cyratix.jolive.app.policy

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cyratix.jolive.R
import com.cyratix.jolive.app.base.hiido.HiidoSdkManager
import com.cyratix.jolive.app.update.DefaultUpdatePromptListener
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.ServiceLocator
import com.cyratix.jolive.baseapi.ui.StatsReporter
import com.cyratix.jolive.framework.dialog.ConfirmDialogListener
import com.cyratix.jolive.framework.dialog.PolicyDialogFragment
import com.cyratix.jolive.framework.dialog.SplashConfirmDialogFragment
import com.cyratix.jolive.framework.network.NetworkRepository
import com.cyratix.jolive.host.hpplay.HpplayPlayerFactory
import com.yy.mshowpro.policy.PromptPolicyStore

/**
 * 隐私政策弹窗控制器
 * - 控制隐私政策弹窗
 */
class PolicyDialogController {

    /**
     * Resolved on first use and then reused for every later finishPolicyAcceptance call.
     */
    private val updatePrompt by lazy { DefaultUpdatePromptListener }

    /**
     * Both getters read the shared singleton store, so the flag is shared with any other code
     * using PromptPolicyStore.
     */
    private val promptPolicyStore: PromptPolicyStore
        get() = PromptPolicyStore

    val isPolicyAccepted: Boolean
        get() = promptPolicyStore.isPromptPolicyAgreed()

    fun setPolicyAccepted(agree: Boolean) {
        promptPolicyStore.setPromptPolicyAgreed(agree)
    }

    /**
     * Read from channel state on each access, so a link click sees the value current at that
     * moment.
     */
    private val remoteUserLicenceUrl: String
        get() = AppInjector.channelState.userLicenceUrl

    private val remotePrivacyPolicyUrl: String
        get() = AppInjector.channelState.privacyPolicyUrl

    /**
     * 展示用户协议与隐私政策弹窗
     */
    fun showSplashPolicyDialog(fragmentActivity: FragmentActivity) {
        val title = fragmentActivity.resources.getString(R.string.splash_policy_dialog_title)
        // The content's links hold fragmentActivity, which they need to show their own dialogs
        // over this activity.
        val content = buildPolicyContent(fragmentActivity)
        val policyDialogFragment = SplashConfirmDialogFragment()
        policyDialogFragment.setTitleAndContent(title, content)
        policyDialogFragment.setListener(object : ConfirmDialogListener {
            override fun onConfirm() {
                // The dialog is dismissed before state is stored, and with state loss allowed, so
                // confirming after the activity saved its state does not throw.
                policyDialogFragment.dismissAllowingStateLoss()
                setPolicyAccepted(true)
                finishPolicyAcceptance()
            }

            override fun onCancel() {
                // The dialog stays shown after a cancel, so the user can still confirm later.
                setPolicyAccepted(false)
                showBasePolicyToast()
            }
        })

        policyDialogFragment.show(fragmentActivity.supportFragmentManager, "policyRepository")
    }

    /**
     * 弹窗的内容
     */
    private fun buildPolicyContent(fragmentActivity: FragmentActivity): CharSequence {
        val context: Context = AppInjector.application.baseContext
        val part1 = context.resources.getString(R.string.splash_policy_dialog_content_part1)
        val part2 = context.resources.getString(R.string.splash_policy_dialog_content_part2)
        val part3 = context.resources.getString(R.string.splash_policy_dialog_content_part3)
        val part4 = context.resources.getString(R.string.splash_policy_dialog_content_part4)
        val part5 = context.resources.getString(R.string.splash_policy_dialog_content_part5)
        // 先拼接好整段隐私政策的文本，然后分段操作里面的关键字
        val content = SpannableString(part1 + part2 + part3 + part4 + part5)
        // 用户协议
        val start1 = part1.length
        // With part lengths 10, 4, 3, 4, the licence link spans 10 to 14 and the privacy link
        // spans 17 to 21 in the joined text.
        val end1 = part1.length + part2.length
        applySpan(Color.parseColor("#FF004AFF"), content, start1, end1) {
            // The URL is chosen at click time: the class constant when connected, otherwise the
            // channel-state value.
            val url = if (NetworkRepository.isNetworkConnected(context)) userLicenceUrl else remoteUserLicenceUrl
            val title = context.resources.getString(R.string.user_license)
            openPolicyDialog(fragmentActivity, title, url)
        }

        // 隐私政策
        val start2 = part1.length + part2.length + part3.length
        val end2 = part1.length + part2.length + part3.length + part4.length
        applySpan(Color.parseColor("#FF004AFF"), content, start2, end2) {
            val url = if (NetworkRepository.isNetworkConnected(context)) privacyPolicyUrl else remotePrivacyPolicyUrl
            val title = context.resources.getString(R.string.privacy_policy)
            openPolicyDialog(fragmentActivity, title, url)
        }
        return content
    }

    /**
     * 操作隐私政策的关键字
     */
    private fun applySpan(color: Int, content: SpannableString, start: Int,
                          end: Int, onClickAction: () -> Unit): SpannableString {
        // An empty or reversed range, such as an empty part2 making start1 equal end1, leaves the
        // text without that link.
        if (start >= end) {
            return content
        }
        // Inclusive-exclusive means text inserted at start joins the span but text inserted at end
        // does not.
        content.setSpan(clickableCallbackSpan(onClickAction), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        content.setSpan(NoUnderlineColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return content
    }

    /**
     * 基本政策提示
     * - Toast: 点击取消才会有的Toast提示
     */
    private fun showBasePolicyToast() {
        // Uses the application context, so the message resource resolves without the activity.
        val context: Context = AppInjector.application.baseContext
        val statsReporter = ServiceLocator.getService(
            StatsReporter::class.java
        )
        // Toast 提示
        statsReporter.reportEvent(context.resources.getString(R.string.base_policy_toast_content))
    }

    /**
     * - 打开用户和隐私政策弹窗
     */
    private fun openPolicyDialog(fragmentActivity: FragmentActivity, title: String, uri: String) {
        val dialogFragment = PolicyDialogFragment()
        val bundle = Bundle()
        bundle.putString("TITLE", title)
        bundle.putString("URI", uri)
        // Arguments are set before show, so the fragment has them when it is created.
        dialogFragment.arguments = bundle
        // The tag is the controller's own string, so dialogs opened by the same controller share a
        // tag.
        dialogFragment.show(fragmentActivity.supportFragmentManager, this.toString())
    }


    /**
     * 跟进政策的状态
     */
    fun finishPolicyAcceptance() {
        // updatePrompt is notified first; HiidoSdkManager is initialised before its resume call so
        // that call reaches an initialised manager.
        updatePrompt.onConfirm()
        HiidoSdkManager.init()
        HiidoSdkManager.onActivityResume()
        HpplayPlayerFactory.initSdk()
    }

    /**
     * 点击时执行传入的回调
     */
    private class clickableCallbackSpan(private val onClickAction: () -> Unit) : ClickableSpan() {
        override fun onClick(widget: View) {
            onClickAction()
        }
    }

    /**
     * Extends UnderlineSpan yet clears the underline flag and only sets the text colour on the
     * paint.
     */
    private class NoUnderlineColorSpan(private val color: Int) : UnderlineSpan() {
        override fun updateDrawState(tp: TextPaint) {
            tp.color = color
            tp.isUnderlineText = false
        }
    }

    private val userLicenceUrl = "https://www.policy-site.example/user-licence.html"

    private val privacyPolicyUrl = "https://www.policy-site.example/private.html"

}
