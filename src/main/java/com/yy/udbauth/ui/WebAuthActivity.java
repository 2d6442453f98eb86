/*
 * Shows a WebView that runs a web-based verification step and reports the outcome to a
 * caller-supplied ResultReceiver. Callers launch it in one of two modes: with a JavaScript call,
 * run inside a bundled local page once loading finishes, or with a page URL that is loaded
 * directly. Each mode exposes a WebBridge to page scripts under a different name. Bridge methods
 * send code 0 with a Bundle, set isSuccess and finish; onDestroy sends -1 if isSuccess is still
 * false.
 */
package com.yy.udbauth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yy.udbauth.AuthSDK;
import com.cyratix.jolive.R;

public class WebAuthActivity extends Activity {

    private static final String TAG = "WebAuthActivity:";
    private String H5_URL = "file:///android_asset/udb_web_validation.html";
    private WebView mWebView;
    private ResultReceiver mResultReceiver;
    private boolean isSuccess = false;


    /**
     * The NEW_TASK flag lets a non-Activity context, such as an application context, start this
     * screen.
     */
    public static void startForJs(Context context, String jsFunctionName, ResultReceiver resultReceiver) {
        Intent i = new Intent(context, WebAuthActivity.class);
        i.putExtra("result_receiver", resultReceiver);
        i.putExtra("function", jsFunctionName);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    //前端传入url
    public static void startForUrl(Context context, String url, ResultReceiver resultReceiver) {
        Intent i = new Intent(context, WebAuthActivity.class);
        i.putExtra("result_receiver", resultReceiver);
        i.putExtra("url", url);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closing by touching outside still reaches onDestroy, so the receiver gets a cancel
        // result.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_webauth);

        Intent intent = getIntent();
        mResultReceiver = intent.getParcelableExtra("result_receiver");

        mWebView = (WebView) findViewById(R.id.webview_verify);
        //启用支持javascript
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        final String jsFunction = intent.getStringExtra("function");
        final String url = intent.getStringExtra("url");

        // When both extras are present, the function mode wins and the url extra is ignored.
        if(jsFunction != null){
            mWebView.setBackgroundColor(0);
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // An empty name loads the page without calling anything; otherwise for example
                    // "start()" becomes "javascript:start()", which loadUrl runs inside the loaded
                    // page.
                    if (!jsFunction.isEmpty()) {
                        String call = "javascript:" + jsFunction;
                        view.loadUrl(call);
                    }

                }

            });
            mWebView.addJavascriptInterface(new WebBridge(), "WebBridge");
            mWebView.loadUrl(H5_URL);
        } else if(url != null){
            mWebView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Keeps link navigation inside this WebView instead of passing it to another
                    // app.
                    view.loadUrl(url);
                    return true;
                }
            });
            mWebView.addJavascriptInterface(new WebBridge(), "AndroidJSInterfaceV2");
            mWebView.loadUrl(url);
        } else {
            // With neither extra there is nothing to show, so the screen closes and onDestroy
            // reports -1.
            finish();
            AuthSDK.authLog(TAG + "invalid");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // failed
        if (!isSuccess) {
            mResultReceiver.send(-1, new Bundle());
            AuthSDK.authLog(TAG + "onDestroy:cancel");
        }
    }

    /**
     * Bundle keys for results; only JS_KEY_TOKEN and URL_KEY_JSON are written in this class.
     */
    public static final String JS_KEY_TOKEN = "JS_KEY_TOKEN";
    public static final String URL_KEY_JSON = "URL_KEY_JSON";
    public static final String URL_KEY_UID = "URL_KEY_UID";
    public static final String URL_KEY_CREDIT = "URL_KEY_CREDIT";

    class WebBridge {
        @JavascriptInterface
        public void verifyToken(String s, boolean success) {
            AuthSDK.authLog(TAG + "verifyToken:" + success);

            // A false result is only logged and the page stays open, so the user can retry.
            if (success) {
                Bundle params = new Bundle();
                params.putString(JS_KEY_TOKEN, s);
                mResultReceiver.send(0, params);
                // Set before finish so that onDestroy does not also send a cancel.
                isSuccess = true;
                finish();
            }
        }

        @JavascriptInterface
        public void invoke(String module, String method, String json, String callback) {
            // Only this module and method pair is acted on; other calls are ignored and callback
            // is not read.
            if (module.equals("ui") && method.equals("lgnBindMobileSuccess")) {
                try {
                    AuthSDK.authLog(TAG + "invoke:");
                    Bundle params = new Bundle();
                    params.putString(URL_KEY_JSON, json);
                    mResultReceiver.send(0, params);
                    isSuccess = true;
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    AuthSDK.authLog(TAG + "invoke:" + e.toString());
                }
            }
        }

    }
}
