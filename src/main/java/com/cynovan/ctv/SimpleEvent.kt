package com.cynovan.ctv

class SimpleEvent(val name: String) : Event {
    override fun toEvent(): String {
        // An event with no detail, known to the page by its name alone.
        return "new CustomEvent(\"${name}\")"
    }
}
