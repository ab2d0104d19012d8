/*
 * Parcelable bundle of an event id, source event, source page and page name.
 */
package com.dorvilio.ai.network.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CustomParas(val event_id: String, val from_event: String, val from_page: String,
    val page_name: String) :
    Parcelable
