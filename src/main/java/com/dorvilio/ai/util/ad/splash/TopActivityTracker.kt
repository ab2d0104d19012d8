/*
 * Keeps a reference to the activity that was most recently resumed, so other code can read the
 * current foreground activity. Only a resume sets the reference, pausing leaves it as it is, and
 * it is cleared only when that same activity is destroyed.
 */
package com.dorvilio.ai.util.ad.splash

import android.app.Activity
import android.app.Application
import android.os.Bundle

class TopActivityTracker: Application.ActivityLifecycleCallbacks {
    /**
     * Volatile, so a read from another thread sees the activity that was resumed last.
     */
    @Volatile
    var topActivity: Activity? = null
        private set

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        topActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // Don't clear immediately, wait until another activity is resumed
        if (topActivity == activity) {
            topActivity = activity
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (topActivity == activity) {
            topActivity = null
        }
    }
}
