/*
 * Builds JavaScript source for a closedCaptionStateChanged CustomEvent whose detail is the
 * boolean.
 */
package com.cynovan.ctv

class ClosedCaptionStateChanged(val data: Boolean): Event {
    override fun toEvent(): String {
        return "new CustomEvent(\"closedCaptionStateChanged\", { detail: $data })"
    }
}
