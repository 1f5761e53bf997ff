/*
 * Builds a ttsStateChange CustomEvent whose detail is the boolean as true or false.
 */
package com.cynovan.ctv

class TextToSpeechStateChange(val data: Boolean) : Event {
    override fun toEvent(): String {
        return "new CustomEvent(" +
                "\"ttsStateChange\", " +
                "{ detail: ${data} }" +
                ")"
    }
}
