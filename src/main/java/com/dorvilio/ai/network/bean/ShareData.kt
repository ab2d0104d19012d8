package com.dorvilio.ai.network.bean

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

/** A share target of the share sheet: its name and icon. */
@Parcelize
data class ShareData(val shareText: String, @DrawableRes val icon: Int) : Parcelable
