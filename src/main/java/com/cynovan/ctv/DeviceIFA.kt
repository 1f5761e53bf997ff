package com.cynovan.ctv

import kotlinx.serialization.Serializable

/**
 * Represents the Android Advertising ID
 * @property identifier The user's advertising id
 * @property limitAdTracking A boolean value that indicates whether the user has enabled Limit Ad Tracking
 */
@Serializable
data class DeviceIFA(
    val identifier: String,
    val limitAdTracking: Boolean,
    val key: String,
)
