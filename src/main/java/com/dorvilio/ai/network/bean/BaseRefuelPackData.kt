package com.dorvilio.ai.network.bean

/** A credit pack; discount is a fraction from 0 to 1. */
open class BaseRefuelPackData {
    var id: String = ""
    var androidPID: String? = null
    var credits: Int = 0
    var coins: Int = 0
    var amount: Long = 0L
    var currency: String? = null
    var discount: Double = 0.0
    var desc: String? = null
    var formattedPrice: String? = null
    var isSelect: Boolean = false
}
