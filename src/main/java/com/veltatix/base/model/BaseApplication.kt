/*
 * Sets the app-wide context, hooks AppManager and a start counter into the activity lifecycle,
 * then calls initApplication with whether the current process is the package's main one. The
 * counter counts started activities: its rise from zero calls turnToForeground and each registered
 * observer, its fall back to zero calls turnToBackground and the observers, and isBackground reads
 * it.
 */
package com.veltatix.base.model

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Process
import com.veltatix.base.manager.AppManager
import com.veltatix.base.observer.BackgroundObserver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's base: runs [initApplication] once, telling whether this is the main process, and
 * reports the app going to the background (no activity started) and coming back, to itself and
 * to the registered observers.
 */
abstract class BaseApplication : Application() {
    companion object {
        lateinit var context: Context
            private set

        @JvmStatic
        fun get(): BaseApplication = context as BaseApplication
    }

    private val observers = CopyOnWriteArrayList<BackgroundObserver>()
    /**
     * Activities started and not yet stopped; zero means the app is in the background.
     */
    private var started = 0

    open fun isDebug(): Boolean = false

    abstract fun initApplication(isMainProcess: Boolean)

    open fun turnToBackground() {}

    open fun turnToForeground(isForResult: Boolean) {}

    fun isBackground(): Boolean = started == 0

    fun registerBackgroundObserver(observer: BackgroundObserver) {
        observers.addIfAbsent(observer)
    }

    fun unregisterBackgroundObserver(observer: BackgroundObserver) {
        observers.remove(observer)
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        registerActivityLifecycleCallbacks(AppManager.getInstance())
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // Post-increment: only the start that moves the count from 0 to 1 reports
                // foreground, e.g. a second activity starting over the first moves it from 1 to 2
                // and reports nothing.
                if (started++ == 0) {
                    turnToForeground(false)
                    observers.forEach { it.turnToForeground() }
                }
            }

            override fun onActivityStopped(activity: Activity) {
                // Pre-decrement, so only the stop that brings the count back to 0 reports
                // background.
                if (--started == 0) {
                    turnToBackground()
                    observers.forEach { it.turnToBackground() }
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        initApplication(isMainProcess())
    }

    private fun isMainProcess(): Boolean {
        val pid = Process.myPid()
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // With no matching entry in the running process list, or no list at all, the process
        // counts as the main one.
        val name = am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName ?: return true
        return name == packageName
    }
}
