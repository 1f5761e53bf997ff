// Stand-in for the app store's licence (DRM) check, which the store adds to an app and no registry
// serves. Like a licence server that can't be reached, it always refuses: onCreate with the check on
// finishes the activity; the other calls do nothing.
package com.amazon.android

import android.app.Activity
import android.util.Log

object Kiwi {
    fun onCreate(activity: Activity, checkLicense: Boolean) {
        if (checkLicense) {
            Log.w("Kiwi", "Licence check refused")
            activity.finish()
        }
    }

    fun onStart(activity: Activity) {}

    fun onResume(activity: Activity) {}

    fun onPause(activity: Activity) {}

    fun onStop(activity: Activity) {}
}
