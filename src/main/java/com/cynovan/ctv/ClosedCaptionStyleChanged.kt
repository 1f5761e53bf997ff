package com.cynovan.ctv

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Emitted when the device's Closed Caption styling changes
 * @param data The new CCStyles object
 */
class ClosedCaptionStyleChanged(val data: CCStyles): Event {
    /**
     * Builds a JavaScript expression, not JSON; the styles are embedded as the event's detail
     * object so a page listener can read them.
     */
    override fun toEvent(): String {
        return "new CustomEvent(\"closedCaptionStyleChanged\", " +
                "{ detail: ${Json.encodeToString(data)}})"
    }
}
