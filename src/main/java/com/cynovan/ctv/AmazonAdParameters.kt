/*
 * Turns Amazon ad parameters into JavaScript source that creates an a9_params CustomEvent carrying
 * them.
 */
package com.cynovan.ctv

import kotlinx.serialization.json.JsonPrimitive

class AmazonAdParameters(val params: JsonPrimitive): Event {
    override fun toEvent(): String {
        return "new CustomEvent(\"a9_params\", { detail: ${params} })"
    }
}
