package com.dorvilio.ai.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Asks for the app rating at the next good moment: a screen that wants it calls
 * [requestShowRatingDialog], and the next activity to come to the front while registered shows
 * the rating dialog, once, unless it has been shown before.
 */
object RatingDialogManager : Application.ActivityLifecycleCallbacks {
    private var pending = false

    fun register(application: Application) {
        application.unregisterActivityLifecycleCallbacks(this)
        application.registerActivityLifecycleCallbacks(this)
    }

    fun unregister(application: Application) {
        application.unregisterActivityLifecycleCallbacks(this)
    }

    fun requestShowRatingDialog() {
        pending = true
    }

    override fun onActivityResumed(activity: Activity) {
        if (!pending) return
        pending = false
        if (!AppConfig.hasShownRatingDialog()) AppRatingDialog.show(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
