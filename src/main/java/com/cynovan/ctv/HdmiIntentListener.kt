/*
 * Reports HDMI audio unplugging by registering a BroadcastReceiver for the ACTION_HDMI_AUDIO_PLUG
 * broadcast. start builds the receiver and registers it with a filter for that single action. stop
 * unregisters the stored receiver and clears the field, so start must come before stop.
 */
package com.cynovan.ctv

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager

/**
 * Implements the HdmiListener using Intents.
 */
internal class HdmiIntentListener : HdmiListener {

    private var receiver: BroadcastReceiver? = null

    override fun start(context: Context, callback: () -> Unit) {
        receiver = HdmiBroadcastReceiver(callback)
        with(IntentFilter()) {
            addAction(AudioManager.ACTION_HDMI_AUDIO_PLUG)
            context.registerReceiver(receiver, this)
        }
    }

    override fun stop(context: Context) {
        context.unregisterReceiver(receiver)
        receiver = null
    }

    private class HdmiBroadcastReceiver(private val callback: () -> Unit) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (AudioManager.ACTION_HDMI_AUDIO_PLUG.equals(intent.action, ignoreCase = true)) {
                // A missing state extra yields -1, which, like any other nonzero value, never
                // triggers the callback.
                val extra = intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, -1)
                if (extra == 0) { // 0 is unplugged
                    callback()
                }
            }
        }
    }
}
