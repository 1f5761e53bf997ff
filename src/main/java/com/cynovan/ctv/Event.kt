package com.cynovan.ctv

/**
 * Common interface of events.
 */
interface Event {

    /**
     * Converts implementing instance to its event string.
     */
    fun toEvent(): String
}
