package com.dorvilio.ai.network.bean

/** A generation input's value, by the kind its value type gives. */
sealed class InputValue {
    object Null : InputValue()
    data class Str(val v: String) : InputValue()
    data class Bool(val v: Boolean) : InputValue()
    data class StrList(val v: List<String?>) : InputValue()
    data class ImageList(val v: List<ImageItem>) : InputValue()
}
