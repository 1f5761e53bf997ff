package com.cynovan.ctv

import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import android.os.PowerManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.CaptioningManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val webView = shadowOf(activity.webView)

    @Test
    fun startLoadsTheAppPageWithTheBridgeBehindTheLicenceCheck() {
        assertEquals(activity.getString(R.string.app_url), webView.lastLoadedUrl)
        assertTrue(activity.webView.settings.javaScriptEnabled)
        assertSame(activity.bridge, webView.getJavascriptInterface("FireTV"))
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        // the licence stand-in refuses
        assertTrue(activity.isFinishing)
    }

    @Test
    fun captionChangesReachThePage() {
        activity.captionChangeListener.onEnabledChanged(true)
        assertTrue(lastEvent().contains("new CustomEvent(\"closedCaptionStateChanged\", { detail: true })"))
        val captionManager = activity.getSystemService(CaptioningManager::class.java)
        activity.captionChangeListener.onUserStyleChanged(captionManager.userStyle)
        assertTrue(lastEvent().contains(
            "new CustomEvent(\"closedCaptionStyleChanged\", { detail: ${activity.bridge.userCaptionStyles()}})"))
    }

    @Test
    fun launchDeeplinkIsKeptAndLaterOnesBecomeQuotedEvents() {
        val link = "https://www.cynovan.com/watch"
        val controller = Robolectric.buildActivity(
            MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        assertEquals(link, controller.get().bridge.getDeepLinkURL())

        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cynovan.com/live?q=\"x\"")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(link, controller.get().bridge.getDeepLinkURL())
        assertTrue(shadowOf(controller.get().webView).lastEvaluatedJavascript.contains(
            "new CustomEvent(\"handleDeeplink\", { detail: \"https:\\/\\/www.cynovan.com\\/live?q=\\\"x\\\"\" })"))
    }

    @Test
    fun launcherCapabilityRequestsAreAnsweredWithSignInThenPlayExtras() {
        val signIn = answerCapabilityRequest()
        assertEquals("com.amazon.tv.launcher", signIn.`package`)
        assertEquals(MainActivity::class.java.name, signIn.getStringExtra("amazon.intent.extra.SIGNIN_INTENT_CLASS"))
        assertFalse(signIn.hasExtra("amazon.intent.extra.PLAY_INTENT_CLASS"))

        activity.bridge.setUserAuthenticationStatus(true)
        val play = answerCapabilityRequest()
        assertEquals(MainActivity::class.java.name, play.getStringExtra("amazon.intent.extra.PLAY_INTENT_CLASS"))
        assertFalse(play.hasExtra("amazon.intent.extra.SIGNIN_INTENT_CLASS"))
    }

    @Test
    fun exitFinishesTheTask() {
        shadowOf(activity).resetIsFinishing()
        activity.bridge.exitApplication()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pauseAndResumeReachThePageResumeOnlyWhileInteractive() {
        controller.pause()
        assertTrue(lastEvent().contains("new CustomEvent(\"pause\")"))
        controller.resume()
        assertTrue(lastEvent().contains("new CustomEvent(\"resume\")"))

        shadowOf(activity.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        controller.pause().resume()
        assertTrue(lastEvent().contains("new CustomEvent(\"pause\")"))
    }

    @Test
    fun textToSpeechIsOnWithAccessibilityAndTouchExploration() {
        val accessibilityManager = shadowOf(activity.getSystemService(AccessibilityManager::class.java))
        accessibilityManager.setEnabled(true)
        activity.onAccessibilityStateChanged(true)
        assertTrue(lastEvent().contains("new CustomEvent(\"ttsStateChange\", { detail: false })"))
        accessibilityManager.setTouchExplorationEnabled(true)
        activity.onAccessibilityStateChanged(true)
        assertTrue(lastEvent().contains("new CustomEvent(\"ttsStateChange\", { detail: true })"))
    }

    @Test
    fun hdmiUnplugReachesThePageButOtherAudioRemovalsDoNot() {
        val audioManager = shadowOf(activity.getSystemService(AudioManager::class.java))
        val hdmi = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_HDMI).build()
        val headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build()
        audioManager.addOutputDevice(hdmi, false)
        audioManager.addOutputDevice(headset, false)

        audioManager.removeOutputDevice(headset, true)
        assertFalse(lastEvent().contains("hdmiDisconnected"))
        audioManager.removeOutputDevice(hdmi, true)
        assertTrue(lastEvent().contains("new CustomEvent(\"hdmiDisconnected\")"))
    }

    @Test
    fun backReachesTheWebContentAsDelete() {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertSame(activity.webView, content.getChildAt(0))
        // the web view's content is not rendered here: a view in its place records what reaches it
        val keys = mutableListOf<Int>()
        content.removeViewAt(0)
        content.addView(object : View(activity) {
            override fun dispatchKeyEvent(event: KeyEvent) = keys.add(event.keyCode)
        }, 0)
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(listOf(KeyEvent.KEYCODE_DEL), keys)
    }

    private fun answerCapabilityRequest(): Intent {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).clearBroadcastIntents()
        application.sendBroadcast(Intent("com.amazon.device.REQUEST_CAPABILITIES"))
        shadowOf(Looper.getMainLooper()).idle()
        val answer = shadowOf(application).broadcastIntents.last()
        assertEquals("com.amazon.device.CAPABILITIES", answer.action)
        return answer
    }

    private fun lastEvent(): String {
        shadowOf(Looper.getMainLooper()).idle()
        return webView.lastEvaluatedJavascript
    }
}
