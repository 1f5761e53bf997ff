package com.cynovan.ctv

import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import android.widget.ProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CNNWebViewClientTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val webView = shadowOf(activity.webView)
    private val client = webView.webViewClient
    private val appUrl = activity.getString(R.string.app_url)

    @Test
    fun pageStartRevealsTheWebViewOnce() {
        client.onPageStarted(activity.webView, appUrl, null)
        assertEquals(View.GONE, activity.findViewById<ProgressBar>(R.id.progressBar1).visibility)
        // WebView hands requestFocus to its engine, which Robolectric lacks: focus can't be seen here
        assertEquals(View.VISIBLE, activity.webView.visibility)

        activity.webView.visibility = View.INVISIBLE
        client.onPageStarted(activity.webView, appUrl, null)
        assertEquals(View.INVISIBLE, activity.webView.visibility)
    }

    @Test
    fun onlyCynovanAndItsSubdomainsLoad() {
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://cynovan.com/")))
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://Live.CYNOVAN.com/x")))
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://example.org/")))
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://cynovan.com.example.org/")))
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("mailto:me")))
    }

    @Test
    fun onlyAFailureOfTheAppPageLoadsTheErrorPage() {
        client.onReceivedError(activity.webView, request("https://ctv.cynovan.com/app.js"), error)
        assertEquals(appUrl, webView.lastLoadedUrl)
        client.onReceivedError(activity.webView, request(appUrl), error)
        assertEquals("file:///android_res/raw/error.html", webView.lastLoadedUrl)
    }

    private val error = object : WebResourceError() {
        override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "host not found"
    }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
