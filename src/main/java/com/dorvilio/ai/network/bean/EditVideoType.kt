package com.dorvilio.ai.network.bean

/** A change the mine screens share through their view model: [type] names it, [selectItems] counts the selected videos. */
data class EditVideoType(val type: String, val selectItems: Int? = null)
