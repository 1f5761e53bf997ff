package com.cynovan.ctv

import android.net.Uri
import android.webkit.PermissionRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CNNWebChromeClientTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val client = shadowOf(activity.webView).webChromeClient

    @Test
    fun protectedMediaIsGrantedOtherRequestsAreNot() {
        val media = Request(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID, PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        client.onPermissionRequest(media)
        assertEquals("granted", media.answer)
        val camera = Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        client.onPermissionRequest(camera)
        assertEquals("denied", camera.answer)

        val poster = client.defaultVideoPoster!!
        assertEquals(1, poster.width)
        assertEquals(1, poster.height)
    }

    private class Request(vararg val wanted: String) : PermissionRequest() {
        var answer = ""
        override fun getOrigin(): Uri = Uri.parse("https://ctv.cynovan.com/")
        override fun getResources() = arrayOf(*wanted)
        override fun grant(resources: Array<out String>) {
            answer = if (resources.contentEquals(wanted)) "granted" else "granted in part"
        }
        override fun deny() {
            answer = "denied"
        }
    }
}
