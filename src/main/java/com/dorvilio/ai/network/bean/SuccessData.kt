package com.dorvilio.ai.network.bean

data class SuccessData(val isSuccess: Boolean, val message: String?, val type: Int = 0, val other: Any? = null)
