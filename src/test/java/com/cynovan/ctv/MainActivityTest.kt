package com.cynovan.ctv

import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
}
