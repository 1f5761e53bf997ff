package com.cynovan.ctv

import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HdmiIntentListenerTest {
    private val context = RuntimeEnvironment.getApplication()
    private var calls = 0

    @Test
    fun onlyAnHdmiPlugBroadcastWithStateZeroCallsBack() {
        HdmiIntentListener().start(context) { calls++ }
        sendPlug(1)
        sendPlug(null)
        assertEquals(0, calls)
        sendPlug(0)
        assertEquals(1, calls)
    }

    private fun sendPlug(state: Int?) {
        val intent = Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG)
        state?.let { intent.putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, it) }
        context.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
