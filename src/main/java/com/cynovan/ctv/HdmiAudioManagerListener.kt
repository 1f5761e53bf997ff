/*
 * Reports removal of an HDMI audio output through an AudioDeviceCallback registered with the
 * system AudioManager. start wraps the caller's lambda and registers it on the main looper's
 * Handler, so notifications run on the main thread. stop unregisters that same stored instance and
 * clears it, so each stop must follow its matching start.
 */
package com.cynovan.ctv

import android.content.Context
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Handler

/**
 * Implements the HdmiListener using the AudioManager (API > 22)
 */
internal class HdmiAudioManagerListener : HdmiListener {

    private var audioCallback: AudioDeviceCallback? = null

    override fun start(context: Context, callback: () -> Unit) {
        audioCallback = HdmiAudioDeviceCallback(callback)
        // If no AudioManager is returned, nothing is registered and the callback never fires.
        getAudioManager(context)?.registerAudioDeviceCallback(audioCallback, Handler(context.mainLooper))
    }

    override fun stop(context: Context) {
        getAudioManager(context)?.unregisterAudioDeviceCallback(audioCallback)
        audioCallback = null
    }

    private fun getAudioManager(context: Context): AudioManager? =
            context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    private class HdmiAudioDeviceCallback(private val callback: () -> Unit): AudioDeviceCallback() {

        /**
         * Calls back only when an HDMI output is among the removed devices.
         */
        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
            super.onAudioDevicesRemoved(removedDevices)
            // Comparing with true treats a null array as no HDMI removal.
            if (removedDevices?.any { it.type == AudioDeviceInfo.TYPE_HDMI } == true) {
                callback()
            }
        }
    }
}
