// Stand-in for the Pangle mediation adapter (not usable here): keeps the consent the app passes.
package com.google.ads.mediation.pangle

object PangleMediationAdapter {
    private var gdprConsent = -1
    private var paConsent = -1

    @JvmStatic
    fun setGDPRConsent(consent: Int) {
        gdprConsent = consent
    }

    @JvmStatic
    fun setPAConsent(consent: Int) {
        paConsent = consent
    }
}
