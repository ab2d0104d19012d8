package com.veltatix.third.selectorhelper

import android.app.Application

/** Holds the application for the shape and selector drawables built in code. */
object SelectorHelper {
    lateinit var application: Application
        private set

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }
}
