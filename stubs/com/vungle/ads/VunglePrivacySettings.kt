// Stand-in for the Vungle SDK (not usable here): keeps the CCPA status the app sets.
package com.vungle.ads

object VunglePrivacySettings {
    private var ccpaStatus: Boolean? = null

    @JvmStatic
    fun setCCPAStatus(optIn: Boolean) {
        ccpaStatus = optIn
    }
}
