/*
 * Construction replaces the WebView's chrome client, so a chrome client set earlier stops
 * receiving events. Progress reports and page starts and finishes all update one progress bar. The
 * new-style and the string-based link callbacks both go through handle, so every Android version
 * treats links the same way.
 */
package com.pm.awesome.clean.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.pets.vacation.android.R

/**
 * Keeps http(s) links inside [webView], hands other schemes to the system, and drives the page's
 * progress bar (R.id.progress in [activity]) while a page loads.
 */
class ProgressWebViewClient(webView: WebView, private val activity: Activity) : WebViewClient() {

    /**
     * This is null when the activity's layout has no such view. Every use goes through ?., so
     * pages still load without a bar.
     */
    private val progressBar: ProgressBar? = activity.findViewById(R.id.progress)

    init {
        // Progress numbers (0 to 100) and titles come from the chrome client, while this client
        // handles page start and finish.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar?.progress = newProgress
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                // A null or empty title leaves the current activity title as it is.
                if (!title.isNullOrEmpty()) activity.title = title
            }
        }
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        progressBar?.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView, url: String?) {
        progressBar?.visibility = View.GONE
    }

    /**
     * Both overloads give the same answer for the same link.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        handle(view, request.url)

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = handle(view, Uri.parse(url))

    private fun handle(view: WebView, uri: Uri): Boolean {
        // Returning false lets the WebView load http and https pages itself. Any other scheme,
        // such as tel or mailto, goes out as a view intent.
        if (uri.scheme == "http" || uri.scheme == "https") return false
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // True tells the WebView not to load the link, even when no app could open it and the
        // exception above was only logged.
        return true
    }
}
