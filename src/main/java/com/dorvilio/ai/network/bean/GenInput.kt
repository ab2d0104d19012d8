package com.dorvilio.ai.network.bean

/** One input of a template's generation parameters, with its value and its default. */
data class GenInput(
    val key: String?,
    val type: String?,
    val paramsKey: String?,
    val valueList: List<String>?,
    val value: InputValue?,
    val valueType: String?,
    val inputType: String?,
    val defaultValue: InputValue?,
)
