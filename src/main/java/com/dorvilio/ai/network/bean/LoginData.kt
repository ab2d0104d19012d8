package com.dorvilio.ai.network.bean

/** The signed-in user; token is sent back as the Authorization header. */
data class LoginData(
    val id: String,
    val username: String = "",
    val nickname: String? = null,
    val avatar: String? = null,
    val token: String? = null,
    val refresh_token: String? = null,
    val new_user: Boolean = false,
    val guest_user: Boolean = false,
    val register_time: String? = null,
    var platform: String? = null,
) {
    val isNewUser: Boolean get() = new_user
}
