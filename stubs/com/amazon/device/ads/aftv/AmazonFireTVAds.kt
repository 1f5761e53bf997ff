// Stand-in for the ad bidding service, which no registry serves. It holds no bids: executeRequest
// answers at once from the request itself, failing when the ad break pattern has no id to bid on.
package com.amazon.device.ads.aftv

import android.content.Context

class AdBreakPattern private constructor(val id: String, val jsonString: String) {
    class Builder {
        private var id = ""
        private var jsonString = ""

        fun withId(id: String) = apply { this.id = id }

        fun withJsonString(jsonString: String) = apply { this.jsonString = jsonString }

        fun build() = AdBreakPattern(id, jsonString)
    }

    companion object {
        fun builder() = Builder()
    }
}

class AmazonFireTVAdResponse(
    val adServerTargetingParams: Map<String, String?>?,
    val reasonString: String?
)

interface AmazonFireTVAdCallback {
    fun onSuccess(amazonFireTvAdResponse: AmazonFireTVAdResponse)

    fun onFailure(amazonFireTvAdResponse: AmazonFireTVAdResponse)
}

class AmazonFireTVAdRequest private constructor(
    private val appId: String,
    private val adBreakPattern: AdBreakPattern,
    private val callback: AmazonFireTVAdCallback
) {
    fun executeRequest() {
        if (adBreakPattern.id.isEmpty()) {
            callback.onFailure(AmazonFireTVAdResponse(null, "The ad break pattern has no id"))
        } else {
            callback.onSuccess(
                AmazonFireTVAdResponse(
                    mapOf("amznslots" to adBreakPattern.id, "amznbrmId" to appId),
                    null
                )
            )
        }
    }

    class Builder {
        private var appId = ""
        private var adBreakPattern: AdBreakPattern? = null
        private var callback: AmazonFireTVAdCallback? = null

        fun withAppID(appId: String) = apply { this.appId = appId }

        // The stand-in answers at once, so context, time-out and test flag change nothing.
        fun withContext(context: Context) = this

        fun withTimeOut(timeOut: Long) = this

        fun withTestFlag(testFlag: Boolean) = this

        fun withAdBreakPattern(adBreakPattern: AdBreakPattern) = apply { this.adBreakPattern = adBreakPattern }

        fun withCallback(callback: AmazonFireTVAdCallback) = apply { this.callback = callback }

        fun build() = AmazonFireTVAdRequest(appId, adBreakPattern!!, callback!!)
    }

    companion object {
        fun builder() = Builder()
    }
}
