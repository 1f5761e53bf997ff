/*
 * Holds four device description strings as one object serializable with kotlinx.serialization.
 */
package com.cynovan.ctv

import kotlinx.serialization.Serializable

@Serializable
data class DeviceInfo(
        val device: String,
        val brand: String,
        val model: String,
        val version: String
)
