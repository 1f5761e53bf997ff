package com.cynovan.ctv

import android.content.Context

/**
 * This class listens to HDMI audio unplug events.
 */
interface HdmiListener {

    /**
     * This starts the listener.
     * @param callback will be called when HDMI audio is disconnected.
     * @param context will be used to get context properties.
     */
    fun start(context: Context, callback: () -> Unit)

    /**
     * This stops the listener.
     */
    fun stop(context: Context)
}
