// Stand-in for the Mintegral SDK (not usable here): keeps the consent and tracking settings the app passes.
package com.mbridge.msdk.out

import android.content.Context

object MBridgeSDKFactory {
    class MBridgeSDK internal constructor() {
        private var consentStatus = -1
        private var doNotTrack = false

        fun setConsentStatus(context: Context, status: Int) {
            consentStatus = status
        }

        fun setDoNotTrackStatus(doNotTrack: Boolean) {
            this.doNotTrack = doNotTrack
        }
    }

    private val sdk = MBridgeSDK()

    @JvmStatic
    fun getMBridgeSDK(): MBridgeSDK = sdk
}
