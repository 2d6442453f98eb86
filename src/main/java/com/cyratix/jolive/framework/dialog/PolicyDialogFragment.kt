/*
 * Full-screen dialog that shows a policy web page, with the title and address taken from the
 * arguments bundle. onCreateView loads the page and installs a WebViewClient that catches links to
 * the privacy policy and user licence pages and opens them through showPolicy instead of
 * navigating in place. onResume tints the status bar white each time the dialog becomes visible.
 * It extends DialogFragment directly, so it gets neither the page reporting nor the
 * BaseCommonDialog theme from BaseDialogFragment.
 */
package com.cyratix.jolive.framework.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment
import com.cyratix.jolive.R
import com.cyratix.jolive.baseapi.ServiceLocator
import com.cyratix.jolive.baseapi.statusbar.StatusBarTinter
import com.cyratix.jolive.databinding.SplashPolicyFragmentBinding
import com.cyratix.jolive.framework.network.NetworkRepository
import tv.athena.klog.api.LogFacade

/**
 * 协议与政策对话框
 */
class PolicyDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.DialogSplashFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding@ label lets the nested lambdas reach the binding object while `this` inside
        // webview.apply refers to the WebView.
        return SplashPolicyFragmentBinding.inflate(inflater).apply binding@{
            // Without arguments the title and WebView stay empty, and only the back button is
            // wired.
            arguments?.let {
                title.text = getTitle(it)
                webview.apply {
                    settings.apply {
                        useWideViewPort = true
                        // The cache mode depends on whether the network is connected when the view
                        // is created: online the page is fetched fresh, offline the cached copy is
                        // shown.
                        cacheMode = if (NetworkRepository.isNetworkConnected(context)) {
                            WebSettings.LOAD_NO_CACHE
                        } else {
                            WebSettings.LOAD_CACHE_ELSE_NETWORK
                        }
                    }
                    // The client is installed before loadUrl, so link handling is already in place
                    // when the page starts to navigate.
                    webViewClient = PolicyWebViewClient(it, this@binding, this@PolicyDialogFragment)
                    loadUrl(getUri(it))
                }
            }
            backButton.setOnClickListener { dismiss() }
        }.root
    }

    override fun onResume() {
        super.onResume()
        // The dialog or its window can be null here, and in that case the tint is skipped.
        dialog?.window?.let { window ->
            ServiceLocator.getService(StatusBarTinter::class.java)
                .tintStatusBarColor(window, requireContext().resources.getColor(R.color.base_white), true)
        }
    }

    /**
     * Only the fragment is used, both to resolve the title strings and to pass to showPolicy.
     */
    class PolicyWebViewClient(
        private val bundle: Bundle,
        private val binding: SplashPolicyFragmentBinding,
        private val fragment: PolicyDialogFragment
    ) : WebViewClient() {

        /**
         * Matching is by substring of the full URL, and privacy is tested first. Returning true
         * stops the WebView from loading the link itself, while false lets it navigate normally.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            LogFacade.info("Policy", "should override: $url")
            return if (url.contains("private.html")) {
                val title = fragment.getString(R.string.privacy_policy)
                showPolicy(fragment, title, url)
                true
            } else if (url.contains("user-licence")) {
                val title = fragment.getString(R.string.user_license)
                showPolicy(fragment, title, url)
                true
            } else {
                false
            }
        }
    }
}
