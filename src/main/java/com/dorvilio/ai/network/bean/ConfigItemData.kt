package com.dorvilio.ai.network.bean

/** One stored config value. */
data class ConfigItemData(val ckey: String?, val cvalue: String?)
