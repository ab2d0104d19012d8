package com.dorvilio.ai.util.trace

/** Tells the analytics platforms who the signed-in user is. */
object ThirdPlatformTraceBridge {
    fun login(userId: String) = ThinkingDataUtil.log("login $userId")

    fun updateUserInfo(userInfo: Map<String, String>) = ThinkingDataUtil.traceEvent("user_set", userInfo)
}
