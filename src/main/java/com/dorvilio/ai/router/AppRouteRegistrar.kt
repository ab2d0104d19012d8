package com.dorvilio.ai.router

import com.veltatix.base.router.RouterManager
import com.veltatix.base.router.path.AppRouter

/** Registers the screens that links and pushes can open. */
object AppRouteRegistrar {
    fun registerAll() {
        RouterManager.register(AppRouter.Main.MainPage.path, "com.dorvilio.ai.ui.MainActivityV2")
    }
}
