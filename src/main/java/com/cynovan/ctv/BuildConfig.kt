package com.cynovan.ctv

/**
 * Stands in for the class that the Android build generates; this build is a release build.
 */
object BuildConfig {
    const val BUILD_TYPE = "release"
}
