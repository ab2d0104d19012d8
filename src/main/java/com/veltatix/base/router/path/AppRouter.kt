package com.veltatix.base.router.path

/** The app's route names. */
object AppRouter {
    object Main {
        object MainPage {
            const val path = "main"
        }
    }
}
