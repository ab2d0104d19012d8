// Stand-in for the InMobi mediation adapter (not usable here): keeps the consent the app passes.
package com.google.ads.mediation.inmobi

import org.json.JSONObject

object InMobiConsent {
    private var consent: JSONObject? = null

    @JvmStatic
    fun updateGDPRConsent(consent: JSONObject) {
        this.consent = consent
    }
}
