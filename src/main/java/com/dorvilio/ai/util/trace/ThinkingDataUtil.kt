/*
 * Builds string maps of user properties from login data and device info, and turns maps into a
 * JSONObject. ThinkingDataUtil writes its init call and each traced event to the debug log under
 * one tag.
 */
package com.dorvilio.ai.util.trace

import com.dorvilio.ai.network.bean.LoginData
import com.dorvilio.ai.util.DeviceUtils
import com.dorvilio.ai.util.SpUtil
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun obtainCommonMapFromLogin(loginData: LoginData): Map<String, String> {
    val map = mapOf(
        "app_user_id" to loginData.id,
    )
    return map
}

/**
 * final_login_time is always the current local time, and first_login_time is added only when
 * new_user is set. Account identity fields are included only for third-party logins.
 */
fun obtainUserInfoMapFromLogin(loginData: LoginData, isThirdPlatform: Boolean = false): Map<String, String> {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    val loginTime = simpleDateFormat.format(Date())
    // 用户 ID
    val commonMap = mutableMapOf(
        "app_user_id" to loginData.id,
        "account_name" to loginData.username,
    )
    val infoMap = mutableMapOf(
        "final_login_time" to loginTime,
    ).apply {
        if (loginData.new_user) {
            putAll(
                mapOf(
                    "first_login_time" to loginTime,
                )
            )
        }
    }
    // register_time is read as Unix seconds and scaled to milliseconds, so "1700000000" becomes
    // 1700000000000, which is also stored through SpUtil. A null, blank or non-numeric value, or
    // any exception, falls back to the current login time.
    var loginDateTime = runCatching {
        loginData.register_time
            ?.takeIf { it.isNotBlank() }
            ?.let {
                it.toLongOrNull()?.let {
                    val c = it * 1000
                    SpUtil.putFirstRegisterTime(c)
                    simpleDateFormat.format(Date(c))
                        .also {
                            ThinkingDataUtil.log("covert register_time from login:$it")
                        }
                }
            }
    }.getOrNull() ?: loginTime

    infoMap.put(
        "register_time",  // 首次注册时间
        loginDateTime
    )
    // Without this flag, commonMap is built but left out of the result.
    if (isThirdPlatform) {
        infoMap.putAll(commonMap)
    }
    return infoMap
}

fun obtainUserInfoMapFromLoginAppStart():Map<String, String> {
    val infoMap = mutableMapOf("platform" to "Android", "device_id" to DeviceUtils.getAndroidId())
    return infoMap
}

/**
 * Copies each entry into a new JSONObject as is, so JSONObject's own put rules decide how each
 * value is stored.
 */
internal fun Map<String, *>.toJSONObject(): JSONObject {
    return JSONObject().let {
        for ((key, value) in this) {
            it.put(key, value)
        }
        it
    }
}

/** Analytics events for ThinkingData (whose SDK is not in this build): they are logged. */
object ThinkingDataUtil {
    private const val TAG = "ThinkingData"

    fun init(application: android.app.Application) {
        log("init ${application.packageName}")
    }

    fun traceEvent(eventId: String, params: Map<String, Any>) {
        log("$eventId $params")
    }

    fun log(msg: String) {
        com.veltatix.base.utils.VivaLog.d(TAG, msg)
    }
}
