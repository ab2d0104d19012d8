// Stand-in for the InMobi SDK (not usable here): the consent key the app uses.
package com.inmobi.sdk

object InMobiSdk {
    const val IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available"
}
