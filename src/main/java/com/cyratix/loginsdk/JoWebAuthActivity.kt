/*
 * Hosts a WebView in a dialog-sized activity that runs a verification step and reports its outcome
 * through a ResultReceiver passed in the launching Intent. Callers use one of the two companion
 * launchers. A script string loads the bundled validation page and runs the script once the page
 * finishes. A URL loads that page directly and copies its title into a TextView. Page JavaScript
 * calls JsBridge, which sends code 0 with a token or JSON Bundle, sets resultSent and finishes; if
 * resultSent is still false when the activity is destroyed, onDestroy sends code -1 with an empty
 * Bundle instead.
 */
package com.cyratix.loginsdk

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.ResultReceiver
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cyratix.jolive.R
import com.yy.udbauth.AuthSDK

class JoWebAuthActivity : FragmentActivity() {
    companion object Launcher {
        private const val TAG = "JoWebAuthActivity:"

        /**
         * Keys for the Bundle sent to the receiver: JS_TOKEN_KEY carries the token from
         * verifyToken and URL_JSON_KEY the JSON string from invoke.
         */
        const val JS_TOKEN_KEY = "JS_KEY_TOKEN"
        const val URL_CREDIT_KEY = "URL_KEY_CREDIT"
        const val URL_UID_KEY = "URL_KEY_UID"
        const val URL_JSON_KEY = "URL_KEY_JSON"

        /**
         * Starts the activity in script mode, where function becomes the JavaScript run after the
         * local validation page loads; FLAG_ACTIVITY_NEW_TASK lets a non-activity Context, such as
         * the application context, start it.
         */
        fun startWithFunction(
            context: Context,
            function: String?,
            receiver: ResultReceiver?
        ) {
            context.startActivity(Intent(context, JoWebAuthActivity::class.java).apply {
                putExtra("result_receiver", receiver)
                putExtra("function", function)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }

        /**
         * Starts the activity in URL mode; since onCreate checks function first, this launcher
         * sets only url so that mode is chosen.
         */
        fun startWithUrl(
            context: Context,
            url: String?,
            receiver: ResultReceiver?
        ) {
            context.startActivity(Intent(context, JoWebAuthActivity::class.java).apply {
                putExtra("result_receiver", receiver)
                putExtra("url", url)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }
    }

    private var resultReceiver: ResultReceiver? = null
    private val validationPageUrl = "file:///android_asset/udb_web_validation.html"
    /**
     * Set only after JsBridge has sent a code 0 result; onDestroy reads it to decide whether the
     * cancel code is still owed.
     */
    private var resultSent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touching outside the dialog finishes the activity, which then reports -1 through
        // onDestroy.
        setFinishOnTouchOutside(true)
        setContentView(R.layout.activity_jo_webauth)
        // shown as a dialog: 90% of the screen width, 40% of its height
        val display = windowManager.defaultDisplay
        val lp = window.attributes
        lp.height = (display.height * 0.4).toInt()
        lp.width = (display.width * 0.9).toInt()
        window.attributes = lp
        val data = intent
        // May be null; every send in this class uses a safe call, so the flow still runs without a
        // receiver but reports nothing.
        resultReceiver = data.getParcelableExtra("result_receiver")
        findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.web_view)
            .setBackgroundColor(Color.TRANSPARENT)
        findViewById<WebView>(R.id.web_view).settings.cacheMode = WebSettings.LOAD_NO_CACHE
        val function = data.getStringExtra("function")
        val url = data.getStringExtra("url")
        // A non-null function wins over url; with neither extra the activity finishes at once and
        // onDestroy sends -1.
        if (function != null) {
            // The validation page calls back through the name "WebBridge", and PageFinishedClient
            // runs function only after that page has loaded, so the script can rely on the page
            // being ready.
            findViewById<WebView>(R.id.web_view).webViewClient =
                PageFinishedClient(function)
            findViewById<WebView>(R.id.web_view).addJavascriptInterface(
                JsBridge(),
                "WebBridge"
            )
            findViewById<WebView>(R.id.web_view).loadUrl(validationPageUrl)
        } else if (null != url) {
            // Mirrors each page title into the header; the ?.apply skips the update when the
            // layout has no tv_web_title view.
            findViewById<WebView>(R.id.web_view).webChromeClient =
                object : WebChromeClient() {
                    override fun onReceivedTitle(view: WebView?, title: String?) {
                        super.onReceivedTitle(view, title)
                        findViewById<TextView>(R.id.tv_web_title)?.apply {
                            text = title
                        }
                    }
                }
            // In URL mode the same bridge is exposed as "AndroidJSInterfaceV2", so the loaded page
            // must use that name rather than "WebBridge".
            findViewById<WebView>(R.id.web_view).addJavascriptInterface(
                JsBridge(),
                "AndroidJSInterfaceV2"
            )
            findViewById<WebView>(R.id.web_view).loadUrl(url)
        } else {
            finish()
            AuthSDK.authLog("${TAG}invalid")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Covers every exit without a bridge success, including back press, an outside touch and
        // missing extras.
        if (!resultSent) {
            resultReceiver?.send(-1, Bundle())
            AuthSDK.authLog("JoWebAuthActivity:onDestroy:cancel")
        }
    }

    inner class JsBridge {
        @JavascriptInterface
        fun verifyToken(token: String?, success: Boolean) {
            AuthSDK.authLog("${TAG}verifyToken:$success")
            // A false success is only logged, and the dialog stays open so the page can try again.
            if (success) {
                val data = Bundle()
                data.putString(JS_TOKEN_KEY, token) // pass the token back to the caller
                resultReceiver?.send(0, data)
                resultSent = true
                finish()
            }
        }

        @JavascriptInterface
        fun invoke(module: String, funcname: String, json: String?, extra: String?) {
            // Only module "ui" with funcname "lgnBindMobileSuccess" is handled; every other call
            // is ignored, and extra is never read.
            if (module == "ui" && funcname == "lgnBindMobileSuccess") {
                try {
                    AuthSDK.authLog("${TAG}invoke:")
                    val data = Bundle()
                    data.putString(URL_JSON_KEY, json)
                    resultReceiver?.send(0, data)
                    resultSent = true
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                    AuthSDK.authLog("${TAG}invoke:$e")
                }
            }
        }
    }

    /**
     * Runs script as a javascript: URL after every page finish, so a navigation inside the WebView
     * runs it again; an empty script runs nothing.
     */
    class PageFinishedClient(private val script: String): WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            if (script.isNotEmpty()) {
                view.loadUrl("javascript:$script")
            }
        }
    }
}
