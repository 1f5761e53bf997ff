/*
 * Connects the web page in the WebView to the device, both as a JavaScript interface and as a
 * broadcast receiver. The page calls the annotated methods to pull device info, caption settings,
 * the stored deeplink and the ad ID, and results come back as JSON strings. Slow or native-side
 * results are pushed back through dispatchEvent as window events. Authentication state set by the
 * page decides which capabilities broadcastCapabilities announces to the launcher, whether the
 * page changes it or the launcher asks.
 */
package com.cynovan.ctv

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.accessibility.CaptioningManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * One instance is shared by every bridge and used only by requestAdParameters.
 */
val amazonPublisherServices: AmazonPublisherServices = AmazonPublisherServices(false)

/**
 * Shared with MainActivity's caption listener, so pulled and pushed caption styles have the same
 * shape.
 */
val closedCaptions = ClosedCaptions()

class JavaScriptBridge(
    private val context: Activity,
    private val webView: WebView
) : BroadcastReceiver() {
    // Stays empty until MainActivity.onStart stores a launch intent's URI; the page reads it via
    // getDeepLinkURL.
    var deeplinkURL = ""

    val captionManager =
        context.getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager
    // False until the page reports otherwise, so the first broadcast always announces the sign-in
    // entry.
    var isUserAuthenticated = false

    // Posts to the WebView's thread because callers include IO coroutines and the JavaScript
    // interface thread. toEvent must return a JS expression that builds an event, e.g. new
    // CustomEvent("ttsStateChange", { detail: true }).
    fun dispatchEvent(event: Event) {
        webView.post {
            val js = "(function() { " +
                    "window.dispatchEvent(${event.toEvent()}); " +
                    "})();"
            webView.evaluateJavascript(js, null)
        }
    }

    // Only strings and primitives cross the bridge, so structured results are returned as JSON
    // text.
    @JavascriptInterface
    fun getDeviceInfo(): String {
        val deviceInfo = DeviceInfo(
            device = Build.DEVICE,
            brand = Build.BRAND,
            model = Build.MODEL,
            version = Build.VERSION.RELEASE
        )
        return Json.encodeToString(deviceInfo)
    }

    @JavascriptInterface
    fun isClosedCaptionsEnabled(): Boolean {
        return captionManager.isEnabled
    }

    @JavascriptInterface
    fun userCaptionStyles(): String {
        val ccStyle = closedCaptions.formatCaptionStyles(
            captionManager.userStyle,
            captionManager.fontScale
        )
        return Json.encodeToString(ccStyle)
    }

    @JavascriptInterface
    fun getDeepLinkURL(): String {
        return this.deeplinkURL
    }

    // Returns at once; the page must listen for the AmazonAdParameters event, which arrives after
    // requestAds finishes on the IO dispatcher.
    @JavascriptInterface
    fun requestAdParameters(
        appId: String,
        adBreakPattern: String,
        videoInfo: String
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val adParams = amazonPublisherServices.requestAds(
                context,
                appId,
                adBreakPattern,
                videoInfo
            )
            dispatchEvent(AmazonAdParameters(adParams))
        }
    }

    @JavascriptInterface
    fun setUserAuthenticationStatus(isAuthenticated: Boolean) {
        // Set before broadcasting so the broadcast picks the matching PLAY or SIGNIN extras.
        isUserAuthenticated = isAuthenticated
        broadcastCapabilities()
    }

    // Runs for the capabilities request registered in MainActivity; the intent's contents are
    // ignored.
    override fun onReceive(context: Context?, intent: Intent?) {
        broadcastCapabilities()
    }

    // Called on resume, on launcher request and on auth change. Both branches point the launcher
    // at this package's launch activity with ACTION_VIEW and FLAG_ACTIVITY_NEW_TASK; only the
    // extra key prefix differs.
    fun broadcastCapabilities() {
        val packageName = context.packageName
        val activityClass = getLauncherActivityName(context, packageName)

        val intent = Intent()
        // Setting the package limits delivery to the launcher app.
        intent.`package` = "com.amazon.tv.launcher"
        intent.action = "com.amazon.device.CAPABILITIES"
        if (isUserAuthenticated) {
            intent.putExtra("amazon.intent.extra.PLAY_INTENT_ACTION", Intent.ACTION_VIEW)
            intent.putExtra("amazon.intent.extra.PLAY_INTENT_PACKAGE", packageName)
            intent.putExtra("amazon.intent.extra.PLAY_INTENT_CLASS", activityClass)
            intent.putExtra("amazon.intent.extra.PLAY_INTENT_FLAGS", Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            intent.putExtra("amazon.intent.extra.SIGNIN_INTENT_ACTION", Intent.ACTION_VIEW)
            intent.putExtra("amazon.intent.extra.SIGNIN_INTENT_PACKAGE", packageName)
            intent.putExtra("amazon.intent.extra.SIGNIN_INTENT_CLASS", activityClass)
            intent.putExtra("amazon.intent.extra.SIGNIN_INTENT_FLAGS", Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.putExtra("amazon.intent.extra.PARTNER_ID", "CNNAC_CG")
        intent.putExtra("amazon.intent.extra.DISPLAY_NAME", "CNN")

        context.sendBroadcast(intent)
    }

    // Prefers the leanback (TV) launch intent, then the ordinary launcher intent, and returns the
    // class name of the first matching activity.
    private fun getLauncherActivityName(context: Context, packageName: String): String {
        val pm = context.packageManager
        val intent = pm.getLeanbackLaunchIntentForPackage(packageName)
            ?: pm.getLaunchIntentForPackage(packageName)

        val activities = pm.queryIntentActivities(intent!!, 0)
        return activities[0].activityInfo.name
    }

    @JavascriptInterface
    fun deviceIFA(): String {
        return try {
            // Any non-zero value means ad tracking is limited, e.g. 1 gives true.
            val adTrackingOptedOut =
                Settings.Secure.getInt(
                    context.contentResolver,
                    "limit_ad_tracking"
                ) != 0
            val adid = Settings.Secure.getString(
                context.contentResolver,
                "advertising_id"
            )
            Json.encodeToString(
                DeviceIFA(
                    adid,
                    adTrackingOptedOut,
                    "afai"
                )
            )
        } catch (e: Settings.SettingNotFoundException) {
            Json.encodeToString(
                DeviceIFA(
                    "00000000-0000-0000-0000-000000000000",
                    true,
                    "sessionid"
                )
            )
        }
    }

    @JavascriptInterface
    fun exitApplication() {
        // Finishes this activity and those below it in the task that share its affinity.
        context.finishAffinity()
    }
}
