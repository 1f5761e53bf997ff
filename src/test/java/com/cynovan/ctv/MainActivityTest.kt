package com.cynovan.ctv

import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Looper
import android.view.WindowManager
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
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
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

    private fun answerCapabilityRequest(): Intent {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).clearBroadcastIntents()
        application.sendBroadcast(Intent("com.amazon.device.REQUEST_CAPABILITIES"))
        shadowOf(Looper.getMainLooper()).idle()
        val answer = shadowOf(application).broadcastIntents.last()
        assertEquals("com.amazon.device.CAPABILITIES", answer.action)
        return answer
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

    private fun lastEvent(): String {
        shadowOf(Looper.getMainLooper()).idle()
        return webView.lastEvaluatedJavascript
    }
}
