/*
 * Grants WebView requests that include protected media access, leaves other permission requests to
 * the default handling, and supplies a blank video poster.
 */
package com.cynovan.ctv

import android.app.Activity
import android.graphics.Bitmap
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient

class CNNWebChromeClient(private val context: Activity): WebChromeClient() {

    override fun onPermissionRequest(request: PermissionRequest) {
        if (PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID in request.resources) {
            request.grant(request.resources)
        } else {
            super.onPermissionRequest(request)
        }
    }

    override fun getDefaultVideoPoster(): Bitmap? {
        // A 1x1 bitmap takes the place of the WebView's default poster image.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }
}
