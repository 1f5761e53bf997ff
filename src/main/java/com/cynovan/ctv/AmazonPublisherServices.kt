package com.cynovan.ctv

import android.content.Context
import android.util.Log
import com.amazon.device.ads.aftv.AdBreakPattern
import com.amazon.device.ads.aftv.AmazonFireTVAdCallback
import com.amazon.device.ads.aftv.AmazonFireTVAdRequest
import com.amazon.device.ads.aftv.AmazonFireTVAdResponse
import kotlinx.serialization.json.JsonPrimitive
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Publisher Services to get ads from Amazon
 *
 * @param isInTestMode is current app in test mode
 */
class AmazonPublisherServices (val isInTestMode: Boolean) {
    /**
     * TAG for logging
     *
     */
    private val TAG = "AmazonPublisherServices"
    /**
     * Timeout for gettting amazon ads
     *
     */
    private val TIMEOUT = 5000L
    /**
     * Amazon slots parameter
     *
     */
    private val AMAZON_SLOT = "amznslots"
    /**
     * Aamazon region parameter
     *
     */
    private val AMAZON_REGION = "amznregion"
    /**
     * Amazon brm id parameter
     *
     */
    private val AMAZON_BRM_ID = "amznbrmId"
    /**
     * Helper function for creating a string of keys and ad parameter values
     */
    private fun getAdParamsFromResponse(amazonFireTvAdResponse: AmazonFireTVAdResponse): JsonPrimitive {
        amazonFireTvAdResponse.adServerTargetingParams?.let {
            // An empty map falls through to the empty primitive below, same as a null map.
            if(it.isEmpty()) {
                // Nothing to do
                // Empty array won't generate params in the header
            } else {
                // Entries with a null or empty value are dropped, e.g. {a=1, b=""} yields "a=1";
                // keys and values are joined unencoded.
                val params = it.filter { it.value != null && it.value != "" }
                    .map { it.key + "=" + it.value }
                    .joinToString("&")

                return JsonPrimitive(params)
            }
        }

        return JsonPrimitive("")
    }

    /**
     * Suspend function to get ads from amazon
     *
     * @param appId                 App ID of current app
     * @param adBreakPatternId      Valid adBreakPattern ID to get
     * @param jsonVideoInfo         VideoInfo in json string
     * @return                      Returns key values string of ad parameters, empty on failure
     */
    suspend fun requestAds(
        context: Context,
        appId: String,
        adBreakPatternId: String,
        jsonVideoInfo: String): JsonPrimitive =
        suspendCoroutine { cont ->
        Log.d(TAG, "requestAmazonFireTvAds - isInTestMode: $isInTestMode")
        val adBreakPattern = AdBreakPattern.builder()
            .withId(adBreakPatternId)
            .withJsonString(jsonVideoInfo)
            .build()
        // The request gives up after TIMEOUT milliseconds.
        val adRequest=AmazonFireTVAdRequest.builder()
            .withAppID(appId)
            .withContext(context)
            .withAdBreakPattern(adBreakPattern)
            .withTimeOut(TIMEOUT)
            .withCallback(object : AmazonFireTVAdCallback {
                override fun onSuccess(amazonFireTvAdResponse: AmazonFireTVAdResponse) {
                    Log.d(TAG, "Successful ad response")

                    // A suspendCoroutine continuation may be resumed only once, so each callback
                    // must resume exactly once and never both.
                    cont.resume(getAdParamsFromResponse(amazonFireTvAdResponse))
                }

                override fun onFailure(amazonFireTvAdResponse: AmazonFireTVAdResponse) {
                    val message = String.format("Failed to get ad bids from Amazon. Reason %s",
                        amazonFireTvAdResponse.reasonString)
                    Log.e(TAG, message)
                    // Failure resumes with an empty primitive instead of throwing, so callers get
                    // the same empty result as a response without targeting params.
                    cont.resume(JsonPrimitive(""))
                }
            })
            .withTestFlag(isInTestMode)
            .build()
        // The coroutine stays suspended until one of the callbacks fires.
        adRequest.executeRequest()
    }
}
