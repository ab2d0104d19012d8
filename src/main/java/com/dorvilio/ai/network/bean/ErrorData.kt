package com.dorvilio.ai.network.bean

/** An order or account answer: code 0 is success; data carries the order id. */
data class ErrorData(val code: Int, val message: String, val data: Any?)
