package com.dorvilio.ai.util

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

object VivaDeviceUtils {
    /** The device's advertising id (blocking; call off the main thread). */
    fun getAdvertisingId(context: Context): String? = AdvertisingIdClient.getAdvertisingIdInfo(context).id
}
