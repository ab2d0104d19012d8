package com.dorvilio.ai.common

/** The build's flavor and the site's document paths. */
object Constant {
    /** This build is the Dorvilio flavor; Hidream screens and terms gates stay off. */
    const val isFlavorDorvilio = true

    @get:JvmName("isFlavorHidreamValue")
    val isFlavorHidream: Boolean get() = !isFlavorDorvilio

    fun isFlavorHidream(): Boolean = isFlavorHidream

    const val TERMS_OF_USE = "terms-of-use"
    const val PUBLIC_PRIVACY = "privacy-policy"
}
