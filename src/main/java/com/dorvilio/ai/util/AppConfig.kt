package com.dorvilio.ai.util

import android.content.Context
import android.telephony.TelephonyManager
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.network.bean.LoginData
import com.dorvilio.ai.network.bean.TradeInfoData
import com.google.gson.Gson
import com.veltatix.base.utils.Utils
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The app's persistent settings: login, device and environment. */
object AppConfig {
    private const val DEFAULT_BASE_URL = "https://app.example/"
    private const val KEY_BASE_URL = "custom_base_url"
    private const val KEY_PACKET_CAPTURE = "allow_packet_capture"
    private const val KEY_LOGIN_DATA = "login_data"
    private const val KEY_REFRESH_TOKEN = "refresh_token"
    private const val KEY_DEVICE_ID = "device_id"
    private const val KEY_DYNAMIC_PREFIX = "dynamic_config_"
    private const val KEY_AGREE_PUBLIC_TERMS = "agree_public_terms"
    private const val KEY_TRADE_INFO = "trade_info"
    private const val KEY_PLAN_ID = "plan_id"
    private const val KEY_FIRST_INSTALL_TIME = "first_install_time"
    private const val KEY_NON_NATURAL_USER = "non_natural_user"
    private const val KEY_UPLOAD_EXCEPTION = "upload_exception"
    private const val KEY_THIRD_PAY = "third_pay"
    private const val NO_AD_PLAN_PREFIX = "noads"

    private val store get() = SPManager.viva

    /** The server the app talks to: the environment chosen in the debug screen, else production. */
    val customBaseUrl: String get() = store.getString(KEY_BASE_URL, null) ?: DEFAULT_BASE_URL
    @get:JvmName("baseUrlValue")
    val baseUrl: String get() = customBaseUrl

    fun getBaseUrl(): String = baseUrl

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

    fun putRefreshToken(token: String?) {
        store.encode(KEY_REFRESH_TOKEN, token)
    }

    /** Forgets the signed-in user and their plan. */
    fun logout() {
        putLoginData(null)
        putTradeInfoData(null)
    }

    @get:JvmName("isLoginValue")
    val isLogin: Boolean get() = !loginData?.token.isNullOrEmpty()

    fun isLogin(): Boolean = isLogin

    /** Logged in as a guest, with no account of their own. */
    val isGuest: Boolean get() = loginData?.guest_user == true

    /** The signed-in user's id, empty when signed out. */
    @get:JvmName("userIdValue")
    val userId: String get() = loginData?.id.orEmpty()

    fun getUserId(): String = userId

    val androidId: String get() = DeviceUtils.getAndroidId()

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

    @get:JvmName("tradeInfoDataValue")
    val tradeInfoData: TradeInfoData?
        get() = store.getString(KEY_TRADE_INFO, null)?.let { Gson().fromJson(it, TradeInfoData::class.java) }

    fun getTradeInfoData(): TradeInfoData? = tradeInfoData

    fun putTradeInfoData(data: TradeInfoData?) {
        store.encode(KEY_TRADE_INFO, data?.let { Gson().toJson(it) })
    }

    fun putPlanId(planId: String?) {
        store.encode(KEY_PLAN_ID, planId)
    }

    /** A subscriber: the account holds a plan of some grade. */
    @get:JvmName("isVipValue")
    val isVip: Boolean get() = (tradeInfoData?.grade ?: 0) > 0

    fun isVip(): Boolean = isVip

    /** The account holds a remove-ads plan (their ids start with "noads"). */
    fun subscribeNoAd(): Boolean = tradeInfoData?.planID?.startsWith(NO_AD_PLAN_PREFIX) == true

    fun initFirstInstallTime() {
        if (!store.containsKey(KEY_FIRST_INSTALL_TIME)) store.encode(KEY_FIRST_INSTALL_TIME, System.currentTimeMillis())
    }

    fun getFirstInstallTime(): Long = store.getLong(KEY_FIRST_INSTALL_TIME, 0L)

    /** The user's country (ISO, upper case) and where it came from: "sim", "network" or "locale". */
    fun getCountryCodeWithSource(): Pair<String, String> {
        val tm = Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        tm?.simCountryIso?.takeIf { it.isNotBlank() }?.let { return it.uppercase(Locale.ROOT) to "sim" }
        tm?.networkCountryIso?.takeIf { it.isNotBlank() }?.let { return it.uppercase(Locale.ROOT) to "network" }
        return Locale.getDefault().country.uppercase(Locale.ROOT) to "locale"
    }

    /** Installed from an ad campaign (Adjust attribution), not organically. */
    var isNonNaturalUser: Boolean
        get() = store.getBoolean(KEY_NON_NATURAL_USER, false)
        set(value) {
            store.encode(KEY_NON_NATURAL_USER, value)
        }

    fun isNonNaturalMarketingUser(): Boolean = isNonNaturalUser

    /** Crashes go to Crashlytics (remote config "upload_exception"). */
    var uploadException: Boolean
        get() = store.getBoolean(KEY_UPLOAD_EXCEPTION, false)
        set(value) {
            store.encode(KEY_UPLOAD_EXCEPTION, value)
        }

    /** Third-party payment is on (remote config "third_pay"). */
    var thirdPayReserved: Boolean
        get() = store.getBoolean(KEY_THIRD_PAY, false)
        set(value) {
            store.encode(KEY_THIRD_PAY, value)
        }

    private const val KEY_PLAY_GUIDE_SHOWN = "play_guide_shown"

    /** Whether the feed's swipe guide has been shown once. */
    fun isPlayGuideShown(context: Context): Boolean = store.getBoolean(KEY_PLAY_GUIDE_SHOWN, false)

    fun markFirstPlayGuideShown(context: Context) {
        store.encode(KEY_PLAY_GUIDE_SHOWN, true)
    }

    private const val KEY_FIREBASE_TOKEN = "firebase_token"

    /** The device's push (FCM) token, as last received. */
    /** The push token, empty until one was given. */
    val firebaseToken: String get() = store.getString(KEY_FIREBASE_TOKEN, null).orEmpty()

    fun saveFirebaseToken(token: String) {
        store.encode(KEY_FIREBASE_TOKEN, token)
    }

    /** Sends the stored push token to the server for the logged-in user. */
    fun uploadFirebaseTokenToServer() {
        val token = firebaseToken.ifEmpty { return }
        CoroutineScope(Dispatchers.IO).launch {
            runCatching { InjectorUtil.getConfigRepository().uploadPushToken(token) }
        }
    }

    private const val KEY_RATING_DIALOG_SHOWN = "rating_dialog_shown"

    /** Whether the app-rating dialog has been answered or closed once. */
    fun hasShownRatingDialog(): Boolean = store.getBoolean(KEY_RATING_DIALOG_SHOWN, false)

    fun setHasShownRatingDialog(shown: Boolean) {
        store.encode(KEY_RATING_DIALOG_SHOWN, shown)
    }
}
