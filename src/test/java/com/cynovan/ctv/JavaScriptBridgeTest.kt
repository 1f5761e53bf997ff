package com.cynovan.ctv

import android.graphics.Color
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.view.accessibility.CaptioningManager
import android.view.accessibility.CaptioningManager.CaptionStyle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JavaScriptBridgeTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val bridge = shadowOf(activity.webView).getJavascriptInterface("FireTV") as JavaScriptBridge
    private val captionManager = shadowOf(activity.getSystemService(CaptioningManager::class.java))

    @Test
    fun deviceInfo() {
        assertEquals(
            "{\"device\":\"${Build.DEVICE}\",\"brand\":\"${Build.BRAND}\"," +
                "\"model\":\"${Build.MODEL}\",\"version\":\"${Build.VERSION.RELEASE}\"}",
            bridge.getDeviceInfo())
    }

    @Test
    fun closedCaptionsFollowTheDeviceSwitch() {
        assertFalse(bridge.isClosedCaptionsEnabled())
        captionManager.setEnabled(true)
        assertTrue(bridge.isClosedCaptionsEnabled())
    }

    @Test
    fun captionStylesComeFromTheDeviceStyleAndFontScale() {
        captionManager.setUserStyle(
            Color.YELLOW, Color.BLACK, CaptionStyle.EDGE_TYPE_OUTLINE, Color.BLACK, 0x80FF0000.toInt(), "serif")
        captionManager.setFontScale(1.5f)
        assertEquals(
            "{\"backgroundColor\":\"BLACK\",\"backgroundOpacity\":\"OPACITY_100\",\"windowColor\":\"RED\"," +
                "\"windowOpacity\":\"OPACITY_50\",\"fontColor\":\"YELLOW\",\"fontOpacity\":\"OPACITY_100\"," +
                "\"fontEdge\":\"UNIFORM\",\"fontType\":\"PROPORTIONAL_WITH_SERIFS\",\"size\":\"MEDIUM\"}",
            bridge.userCaptionStyles())
    }

    @Test
    fun adParametersReachThePageAsTargetingParams() {
        bridge.requestAdParameters("app", "pattern", "{}")
        assertEquals("\"amznslots=pattern&amznbrmId=app\"", awaitAdParameters())
    }

    @Test
    fun emptyAdValuesAreDroppedAndAFailureGivesTheEmptyString() {
        bridge.requestAdParameters("", "pattern", "{}")
        assertEquals("\"amznslots=pattern\"", awaitAdParameters())
        bridge.requestAdParameters("app", "", "{}")
        assertEquals("\"\"", awaitAdParameters())
    }

    @Test
    fun advertisingIdComesFromTheDeviceSettings() {
        val settings = activity.contentResolver
        Settings.Secure.putString(settings, "advertising_id", "ad-id")
        Settings.Secure.putInt(settings, "limit_ad_tracking", 0)
        assertEquals("{\"identifier\":\"ad-id\",\"limitAdTracking\":false,\"key\":\"afai\"}", bridge.deviceIFA())
        Settings.Secure.putInt(settings, "limit_ad_tracking", 1)
        assertEquals("{\"identifier\":\"ad-id\",\"limitAdTracking\":true,\"key\":\"afai\"}", bridge.deviceIFA())
    }

    @Test
    fun advertisingIdIsTheZeroIdWithoutTheSetting() {
        assertEquals(
            "{\"identifier\":\"00000000-0000-0000-0000-000000000000\",\"limitAdTracking\":true,\"key\":\"sessionid\"}",
            bridge.deviceIFA())
    }

    /** The request runs on another thread; its a9_params event reaches the page through the main looper. */
    private fun awaitAdParameters(): String {
        val webView = shadowOf(activity.webView)
        activity.webView.evaluateJavascript("", null)
        val prefix = "(function() { window.dispatchEvent(new CustomEvent(\"a9_params\", { detail: "
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            val js = webView.lastEvaluatedJavascript
            if (js.startsWith(prefix)) return js.removePrefix(prefix).removeSuffix(" })); })();")
            Thread.sleep(10)
        }
        throw AssertionError("no a9_params event")
    }
}
