package com.dorvilio.ai

import android.content.ContentProvider
import android.content.pm.PackageManager
import com.dorvilio.ai.util.AppConfig
import com.tencent.mmkv.MMKV

/**
 * The manifest's application as the host starts it: its base-URL setting pointed at the backend
 * replacement, and the manifest's content providers created before onCreate, as Android does
 * (Robolectric does not).
 */
class StartApplication : VivaApplication() {
    override fun onCreate() {
        MMKV.initialize(this)
        AppConfig.saveCustomBaseUrl(TestBackend.server.url)
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach { info ->
            (Class.forName(info.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, info)
        }
        super.onCreate()
    }
}
