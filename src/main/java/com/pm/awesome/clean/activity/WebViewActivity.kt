/*
 * Shows the page whose address comes in the "url" intent extra, in a WebView set up for scripts,
 * DOM storage and third-party cookies, with caching turned off. A ProgressWebViewClient built from
 * the WebView and this activity is installed before loading, so it sees the first page load.
 */
package com.pm.awesome.clean.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity

class WebViewActivity : BaseActivity() {

    private val progressBar: ProgressBar by lazy { findViewById(R.id.progress) }
    private val webView: WebView by lazy { findViewById(R.id.webview) }
    private var url = ""


    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // toString() turns a missing extra into the text "null", so url is never null.
        url = intent.getStringExtra("url").toString()

        webView.run {
            settings.run {
                javaScriptEnabled = true //支持js
                cacheMode = WebSettings.LOAD_NO_CACHE
                allowFileAccess = true //设置可以访问文件
                // Drops every "wv" substring from the default user agent.
                userAgentString = userAgentString.replace("wv", "")

                loadWithOverviewMode = true // 缩放至屏幕的大小


                javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口

                databaseEnabled  = true //启用数据库
                domStorageEnabled = true //启用本地DOM存储
                allowContentAccess = true

                // File URLs may not read other files or other origins, even though file access
                // itself is on.
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
                blockNetworkImage = false

                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
                // Blocks HTTP content from loading inside an HTTPS page.
                mixedContentMode =  WebSettings.MIXED_CONTENT_NEVER_ALLOW

            }

            webViewClient = ProgressWebViewClient(webView, this@WebViewActivity)


            // Inside run, a bare `url` would be the WebView's own getUrl().
            loadUrl(this@WebViewActivity.url)
        }

    }

}
