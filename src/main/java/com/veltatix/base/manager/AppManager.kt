/*
 * Tracks open activities by listening to the lifecycle: each created activity is appended to a
 * list in the companion and removed when destroyed, so the last entry is the newest one still
 * alive. The single instance receives these callbacks once BaseApplication registers it;
 * currentActivity and getNameActivity read from the newest end, and the finish and jump helpers
 * close or start screens through that list or a given context.
 */
package com.veltatix.base.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle

/** The app's open activities, oldest first, as the lifecycle reports them. */
class AppManager private constructor() : Application.ActivityLifecycleCallbacks {
    companion object {
        private val instance = AppManager()
        /**
         * Read through copies in getActivityList and finishAllActivity, so callers and the
         * finishing loop never iterate the live list that onActivityDestroyed edits.
         */
        private val activities = ArrayList<Activity>()

        @JvmStatic
        fun getInstance(): AppManager = instance

        @JvmStatic
        fun getActivityList(): List<Activity> = ArrayList(activities)
    }

    val activitySize: Int get() = activities.size

    fun currentActivity(): Activity? = activities.lastOrNull()

    /**
     * Searches from the newest end, so with two open instances of one class the later one is
     * returned; null when none matches.
     */
    fun getNameActivity(simpleName: String): Activity? = activities.lastOrNull { it.javaClass.simpleName == simpleName }

    @JvmOverloads
    fun finishActivity(activity: Activity? = currentActivity()) {
        activity?.finish()
    }

    /** Hands the intent, with the bundle's extras over it, back to the activity's caller and closes it. */
    fun finishActivityByCallBack(intent: Intent, activity: Activity, bundle: Bundle?) {
        bundle?.let { intent.putExtras(it) }
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    fun finishAllActivity() {
        ArrayList(activities).forEach { it.finish() }
    }

    fun jumpActivity(context: Context, cls: Class<*>, bundle: Bundle?) {
        context.startActivity(Intent(context, cls).apply { bundle?.let { putExtras(it) } })
    }

    fun jumpActivityForResult(activity: Activity, cls: Class<*>, bundle: Bundle?, requestCode: Int) {
        activity.startActivityForResult(Intent(activity, cls).apply { bundle?.let { putExtras(it) } }, requestCode)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
