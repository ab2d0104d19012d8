package com.veltatix.base.observer

/** Told when the whole app goes to the background and comes back (BaseApplication.registerBackgroundObserver). */
open class BackgroundObserver {
    open fun turnToBackground() {}
    open fun turnToForeground() {}
}
