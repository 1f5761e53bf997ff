package com.cynovan.ctv

import org.json.JSONObject

class SendDeeplink(val data: String) : Event {
    override fun toEvent(): String {
        // the deeplink is quoted and escaped as a JS string literal
        return "new CustomEvent(" +
                "\"handleDeeplink\", " +
                "{ detail: " + JSONObject.quote(data) + " }" +
                ")"
    }
}
