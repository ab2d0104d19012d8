package com.dorvilio.ai.util

/** Decisions the server's configs make. */
object DynamicConfigManager {
    /** Where the splash stores the route config, so later launches need not wait for the server. */
    const val KEY_SPLASH_TO_MAIN = "is_splash_to_main_new"

    /**
     * How this country's users leave the splash: "1" goes straight to the main screen, another
     * value through the paywall, empty (no config) through the welcome pages.
     */
    fun isCountryInDorvilioStratProcess(): String? = SPManager.viva.getString(KEY_SPLASH_TO_MAIN, "")
}
