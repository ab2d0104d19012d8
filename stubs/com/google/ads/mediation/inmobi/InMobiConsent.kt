// Stand-in for the InMobi mediation adapter (not usable here): keeps the consent the app passes.
package com.google.ads.mediation.inmobi

import org.json.JSONObject

object InMobiConsent {
    var consent: JSONObject? = null
        private set

    @JvmStatic
    fun updateGDPRConsent(consent: JSONObject) {
        this.consent = consent
    }
}
