@file:JvmName("JavaScriptBridgeKt")

package com.cynovan.ctv

/**
 * Shared across the app; the constructor flag is passed as false.
 */
val amazonPublisherServices: AmazonPublisherServices = AmazonPublisherServices(false)

/**
 * Single formatter shared by the bridge and the activity caption listener.
 */
val closedCaptions = ClosedCaptions()
