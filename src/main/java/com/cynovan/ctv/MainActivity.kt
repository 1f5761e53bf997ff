/*
 * Hosts the web app in a single WebView and wires it to the device through one JavaScriptBridge.
 * onCreate builds the bridge, registers it for launcher capability requests and as window.FireTV,
 * then loads the app URL. Lifecycle, caption, accessibility, HDMI and deeplink changes are turned
 * into window events through bridge.dispatchEvent. Because bridge is lateinit, onCreate must
 * assign it before any listener or lifecycle callback uses it. Listeners are added in onStart and
 * removed in onStop, so the page only gets these events while the activity is visible.
 */
package com.cynovan.ctv

import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityManager.AccessibilityStateChangeListener
import android.view.accessibility.CaptioningManager
import android.view.accessibility.CaptioningManager.CaptionStyle
import android.view.accessibility.CaptioningManager.CaptioningChangeListener
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.amazon.android.Kiwi

class MainActivity : AppCompatActivity(), AccessibilityStateChangeListener {
    /**
     * Makes the loading-to-content swap happen once, however often the web client's callback
     * fires.
     */
    private var webAppLoaded = false
    lateinit var webView: WebView
    lateinit var bridge: JavaScriptBridge

    /**
     * Registered in onStart and removed in onStop; it reads bridge, so it must not fire before
     * onCreate.
     */
    val captionChangeListener: CaptioningChangeListener =
        object : CaptioningChangeListener() {
            override fun onEnabledChanged(enabled: Boolean) {
                super.onEnabledChanged(enabled)
                bridge.dispatchEvent(ClosedCaptionStateChanged(enabled))
            }

            override fun onUserStyleChanged(userStyle: CaptionStyle) {
                super.onUserStyleChanged(userStyle)
                // The callback supplies only the style, so font scale is read fresh from the
                // manager.
                val captionManager: CaptioningManager =
                    getSystemService(CAPTIONING_SERVICE) as CaptioningManager
                val ccStyle = closedCaptions.formatCaptionStyles(
                    userStyle,
                    captionManager.fontScale
                )
                bridge.dispatchEvent(ClosedCaptionStyleChanged(ccStyle))
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        Kiwi.onCreate(this, true);
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // Any build type ending in "release" (e.g. "release", "stagingRelease") gets FLAG_SECURE,
        // which blocks screenshots and screen recording of this window.
        val buildType = BuildConfig.BUILD_TYPE.lowercase()
        if (buildType.endsWith("release")) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        WebView.setWebContentsDebuggingEnabled(false)
        webView = findViewById(R.id.webView)
        // Black background avoids a white flash while the page loads behind the progress bar.
        webView.setBackgroundColor(resources.getColor(R.color.black))
        bridge = JavaScriptBridge(this, webView)
        // The launcher asks for the app's capabilities with this broadcast; the bridge answers it.
        val capabilitiesRequest = IntentFilter("com.amazon.device.REQUEST_CAPABILITIES")
        // On Android 13 and later a runtime receiver must declare export; RECEIVER_EXPORTED lets
        // the launcher, another app, reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bridge, capabilitiesRequest, RECEIVER_EXPORTED)
        } else {
            registerReceiver(bridge, capabilitiesRequest)
        }

        val chromeClient = CNNWebChromeClient(this)
        webView.webChromeClient = chromeClient

        val webViewClient = CNNWebViewClient(this)
        // Swaps the progress bar for the WebView and gives it focus so remote keys reach the page.
        webViewClient.cb = {
            if (!webAppLoaded) {
                webAppLoaded = true
                val progressBar = findViewById<ProgressBar>(R.id.progressBar1)
                progressBar.visibility = View.GONE
                webView.visibility = View.VISIBLE
                webView.requestFocus()
            }
        }

        webView.webViewClient = webViewClient
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Lets the page start video playback without a user gesture.
        webView.settings.mediaPlaybackRequiresUserGesture = false
        // The page reaches every annotated bridge method through window.FireTV.
        webView.addJavascriptInterface(bridge, "FireTV")

        val url = resources.getString(R.string.app_url)
        webView.loadUrl(url)
    }

    override fun onPause() {
        Kiwi.onPause(this);
        super.onPause()
        bridge.dispatchEvent(SimpleEvent("pause"))
    }

    /**
     * A resume event is sent only if the screen is interactive; capabilities are re-broadcast
     * every time.
     */
    override fun onResume() {
        Kiwi.onResume(this);
        super.onResume()
        val powerManager =
            applicationContext.getSystemService(POWER_SERVICE) as PowerManager
        if (powerManager.isInteractive) {
            bridge.dispatchEvent(SimpleEvent("resume"))
        }
        bridge.broadcastCapabilities()
    }

    /**
     * Each start pushes the current TTS state and stores the launch URI for the page to pull,
     * since the page may not yet be loaded.
     */
    override fun onStart() {
        Kiwi.onStart(this);
        super.onStart()
        val accessibilityManager =
            getSystemService(ACCESSIBILITY_SERVICE) as AccessibilityManager
        accessibilityManager.addAccessibilityStateChangeListener(this)
        val captionManager =
            getSystemService(CAPTIONING_SERVICE) as CaptioningManager
        captionManager.addCaptioningChangeListener(captionChangeListener)

        hdmiListener.start(this) {
            bridge.dispatchEvent(SimpleEvent("hdmiDisconnected"))
        }

        sendTTSEvent()
        // This is the intent that started the activity; onNewIntent does not replace it, so each
        // restart stores the same URI again.
        val data = this.intent.data

        // Both the null and empty URI cases leave the deeplink unchanged.
        if (Uri.EMPTY != data && data != null) {
            val url = data.toString()
            setDeeplinkURL(url)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The first child of the content root is the key target.
        val contentView = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        val webView = contentView.getChildAt(0)

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // back is handed to the web content as a DEL key press
            val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
            webView.dispatchKeyEvent(event)
            // Returning true consumes back, so the activity is not closed by default back
            // handling; other keys go to super.
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onStop() {
        Kiwi.onStop(this);
        super.onStop()
        val accessibilityManager =
            getSystemService(ACCESSIBILITY_SERVICE) as AccessibilityManager
        accessibilityManager.removeAccessibilityStateChangeListener(this)
        val captionManager =
            getSystemService(CAPTIONING_SERVICE) as CaptioningManager
        captionManager.removeCaptioningChangeListener(captionChangeListener)
        hdmiListener.stop(this)
    }

    /**
     * In a running activity the page is already live, so the URI is pushed as a handleDeeplink
     * event instead of stored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val data: Uri? = intent?.data

        if (Uri.EMPTY != data && data != null) {
            val url = data.toString()
            sendDeeplinkEvent(url)
        }
    }

    override fun onAccessibilityStateChanged(enabled: Boolean) {
        sendTTSEvent()
    }

    /**
     * True only when accessibility and touch exploration are both on; enabled with exploration off
     * gives false.
     */
    private fun sendTTSEvent() {
        bridge.dispatchEvent(TextToSpeechStateChange((getSystemService(ACCESSIBILITY_SERVICE) as AccessibilityManager).let {
            it.isEnabled && it.isTouchExplorationEnabled
        }))
    }

    private fun sendDeeplinkEvent(url: String) {
        bridge.dispatchEvent(SendDeeplink(url))
    }

    private fun setDeeplinkURL(url: String) {
        bridge.deeplinkURL = url
    }
}
