package com.dorvilio.ai.network.bean

/** The outcome of a request a screen reacts to; [type] tells which request it was. */
data class SuccessData(
    @get:JvmName("isSuccessValue") val isSuccess: Boolean,
    val message: String?,
    val type: String = "",
    val code: Int? = null,
) {
    fun isSuccess(): Boolean = isSuccess
}
