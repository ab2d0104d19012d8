/*
 * Logs in as a guest with a device id when AppConfig has no login, and stores the login data that
 * comes back.
 */
package com.dorvilio.ai.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.aleyn.mvvm.extend.getOrThrow
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.toRequestBody
import com.google.gson.JsonObject
import java.util.UUID
import kotlinx.coroutines.launch

/** Signs a new install in as a guest of this device, so every request carries a user. */
class GuestFlowViewModel(application: Application) : AndroidViewModel(application) {

    fun startGuestLoginIfNeeded() {
        if (AppConfig.isLogin()) return
        viewModelScope.launch {
            // runCatching swallows any failure; then no login is stored and the next call tries
            // again.
            runCatching {
                // Reuses the stored device id, or makes a random UUID and stores it first, so
                // later guest logins send the same id.
                val deviceId = AppConfig.getDeviceID().ifEmpty { UUID.randomUUID().toString().also { AppConfig.putDeviceID(it) } }
                val body = JsonObject().apply { addProperty("device_id", deviceId) }.toString().toRequestBody()
                AppConfig.putLoginData(InjectorUtil.getConfigRepository().requestLogin(body).getOrThrow())
            }
        }
    }
}
