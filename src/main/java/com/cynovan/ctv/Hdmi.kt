/*
 * Lazily creates one shared HdmiListener that uses AudioManager callbacks above API 22 and
 * broadcast intents otherwise.
 */
package com.cynovan.ctv

import android.os.Build

val hdmiListener: HdmiListener by lazy {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
        HdmiAudioManagerListener()
    } else {
        HdmiIntentListener()
    }
}
