package com.dorvilio.ai.util

import com.dorvilio.ai.network.bean.LoginData
import com.google.gson.Gson

/** The app's persistent settings: login, device and environment. */
object AppConfig {
    private const val DEFAULT_BASE_URL = "https://app.example/"
    private const val KEY_BASE_URL = "custom_base_url"
    private const val KEY_PACKET_CAPTURE = "allow_packet_capture"
    private const val KEY_LOGIN_DATA = "login_data"
    private const val KEY_DEVICE_ID = "device_id"
    private const val KEY_DYNAMIC_PREFIX = "dynamic_config_"
    private const val KEY_AGREE_PUBLIC_TERMS = "agree_public_terms"

    private val store get() = SPManager.viva

    /** The server the app talks to: the environment chosen in the debug screen, else production. */
    val customBaseUrl: String get() = store.getString(KEY_BASE_URL, null) ?: DEFAULT_BASE_URL
    val baseUrl: String get() = customBaseUrl

    fun saveCustomBaseUrl(url: String) {
        store.encode(KEY_BASE_URL, url)
    }

    val isAllowPacketCapture: Boolean get() = store.getBoolean(KEY_PACKET_CAPTURE, false)

    fun saveAllowPacketCapture(allow: Boolean) {
        store.encode(KEY_PACKET_CAPTURE, allow)
    }

    @get:JvmName("loginDataValue")
    val loginData: LoginData?
        get() = store.getString(KEY_LOGIN_DATA, null)?.let { Gson().fromJson(it, LoginData::class.java) }

    fun getLoginData(): LoginData? = loginData

    fun putLoginData(data: LoginData?) {
        store.encode(KEY_LOGIN_DATA, data?.let { Gson().toJson(it) })
    }

    @get:JvmName("isLoginValue")
    val isLogin: Boolean get() = !loginData?.token.isNullOrEmpty()

    fun isLogin(): Boolean = isLogin

    fun getDeviceID(): String = store.getString(KEY_DEVICE_ID, null).orEmpty()

    fun putDeviceID(id: String) {
        store.encode(KEY_DEVICE_ID, id)
    }

    /** A config value from the server, as fetchAllConfig and queryAdConfig stored it. */
    fun getDynamicConfig(key: String, default: String): String = store.getString(KEY_DYNAMIC_PREFIX + key, null) ?: default

    fun saveDynamicConfig(key: String, value: String) {
        store.encode(KEY_DYNAMIC_PREFIX + key, value)
    }

    fun getDorvilioAdConfig(): String = getDynamicConfig("dorvilio_ad_android", "")

    fun isAgreePublicTerms(): Boolean = store.getBoolean(KEY_AGREE_PUBLIC_TERMS, false)
}
