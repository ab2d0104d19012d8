package com.dorvilio.net.header

/** Headers added to every request. */
fun interface HeaderProvider {
    fun headers(): Map<String, String>
}
