package com.veltatix.base.utils

import android.os.Handler
import android.os.Looper

/**
 * Keeps the app alive after an uncaught exception: a throw on the main thread is handed to the
 * handler and the main loop goes on; a throw on another thread is handed to it too.
 */
object NeverCrash {
    @JvmStatic
    fun init(handler: (Thread, Throwable) -> Unit) {
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable -> handler(thread, throwable) }
        Handler(Looper.getMainLooper()).post {
            while (true) {
                try {
                    Looper.loop()
                } catch (e: Throwable) {
                    handler(Looper.getMainLooper().thread, e)
                }
            }
        }
    }
}
