package com.veltatix.base.model

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import com.veltatix.base.manager.AppManager
import com.veltatix.base.observer.BackgroundObserver

/**
 * The app's base: runs [initApplication] once, telling whether this is the main process, and
 * reports the app going to the background and coming back.
 */
abstract class BaseApplication : Application() {
    companion object {
        lateinit var context: Context
            private set

        @JvmStatic
        fun get(): Context = context
    }

    private val backgroundObserver = object : BackgroundObserver() {
        override fun turnToBackground() = this@BaseApplication.turnToBackground()
        override fun turnToForeground(isForResult: Boolean) = this@BaseApplication.turnToForeground(isForResult)
    }

    open fun isDebug(): Boolean = false

    abstract fun initApplication(isMainProcess: Boolean)

    open fun turnToBackground() {}

    open fun turnToForeground(isForResult: Boolean) {}

    fun isBackground(): Boolean = backgroundObserver.isBackground

    override fun onCreate() {
        super.onCreate()
        context = this
        registerActivityLifecycleCallbacks(AppManager.getInstance())
        registerActivityLifecycleCallbacks(backgroundObserver)
        initApplication(isMainProcess())
    }

    private fun isMainProcess(): Boolean {
        val pid = Process.myPid()
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val name = am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName ?: return true
        return name == packageName
    }
}
