package com.dorvilio.ai

import com.dorvilio.ai.util.AppConfig
import com.tencent.mmkv.MMKV

/** The manifest's application with its settings pointed at the backend replacement before it starts. */
class StartApplication : VivaApplication() {
    override fun onCreate() {
        MMKV.initialize(this)
        AppConfig.saveCustomBaseUrl(TestBackend.server.url)
        super.onCreate()
    }
}
