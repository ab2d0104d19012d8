package com.dorvilio.ai

import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.dorvilio.ai.util.AppConfig
import com.tencent.mmkv.MMKV

/** One backend replacement for the whole test run; each test points the app's settings at it. */
object TestBackend {
    val server: BackendServer by lazy { BackendServer().start() }

    fun connect(): BackendServer {
        MMKV.initialize(ApplicationProvider.getApplicationContext())
        AppConfig.saveCustomBaseUrl(server.url)
        return server
    }
}
