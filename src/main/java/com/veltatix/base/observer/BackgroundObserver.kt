package com.veltatix.base.observer

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Tells when the whole app goes to the background (no activity started) and comes back. */
open class BackgroundObserver : Application.ActivityLifecycleCallbacks {
    private var started = 0

    open fun turnToBackground() {}
    open fun turnToForeground(isForResult: Boolean) {}

    val isBackground: Boolean get() = started == 0

    override fun onActivityStarted(activity: Activity) {
        if (started++ == 0) turnToForeground(false)
    }

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0) turnToBackground()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
