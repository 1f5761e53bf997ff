package com.cynovan.ctv

import android.app.Activity
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import java.util.Locale

class CNNWebViewClient(private val context: Activity): WebViewClient() {
    var cb: (() -> Unit)? = null

    // Only "cynovan.com" and its subdomains are loaded inside the WebView; everything else is blocked.
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A request with no host is blocked; lowercasing makes the domain match case-insensitive.
        val host = request?.url?.host?.toLowerCase(Locale.ROOT) ?: return true
        // Returning true cancels the load, so true means blocked.
        return !(host == "cynovan.com" || host.endsWith(".cynovan.com"))
    }



    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)

        // Show the bundled error page only in release builds when the main app URL fails.
        if (BuildConfig.BUILD_TYPE.toLowerCase(Locale.ROOT).endsWith("release")) {
            val url = request?.url
            // Exact string match, so only a failure of the app URL itself swaps in the error page.
            if (url.toString() == context.getString(R.string.app_url)) {
                view?.loadUrl("file:///android_res/raw/error.html")
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // Fires on every page start, including the error page load, before the base handling.
        cb?.invoke()
        super.onPageStarted(view, url, favicon)
    }
}
