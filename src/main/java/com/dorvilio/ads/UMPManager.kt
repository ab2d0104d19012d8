/*
 * Wraps the Google User Messaging Platform consent state in a singleton. gatherConsent builds the
 * request parameters, adding the EEA debug geography and ADUtil's test device IDs in debug mode.
 * It then requests a consent info update and, if that succeeds, loads and shows the consent form
 * when one is required. The listener receives the FormError from whichever step failed, or the
 * form step's result otherwise. canRequestAds and isPrivacyOptionsRequired read the state that
 * flow leaves behind, and showPrivacyOptionsForm reopens the privacy form.
 */
package com.dorvilio.ads

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

class UMPManager private constructor(mContext: Context) {
    
    /**
     * Bound to the context given to the first getInstance call.
     */
    private val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(mContext)
    
    companion object {
        @Volatile
        private var mInstance: UMPManager? = null
        
        // Double-checked locking creates a single instance, and contexts passed on later calls are
        // ignored.
        fun getInstance(context: Context): UMPManager {
            return mInstance ?: synchronized(this) {
                mInstance ?: UMPManager(context).also { mInstance = it }
            }
        }
    }
    
    
    /**
     * Collect user consent using UMP. Call this before showing ads.
     */
    fun gatherConsent(
        activity: Activity,
        isDebug: Boolean,
        listener: OnConsentGatheringCompleteListener
    ) {
        // The debug settings are attached on every call. Without isDebug the builder adds no
        // overrides.
        val debugSettingsBuilder = ConsentDebugSettings.Builder(activity)
        if (isDebug) {
            debugSettingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            // Add test device hashed IDs from ADUtil
            for (hashedId in ADUtil.getTestDeviceIds()) {
                debugSettingsBuilder.addTestDeviceHashedId(hashedId)
            }
        }
        
        val parameters = ConsentRequestParameters.Builder()
            .setConsentDebugSettings(debugSettingsBuilder.build())
            .build()
        
        // Request consent information update
        consentInformation.requestConsentInfoUpdate(
            activity,
            parameters,
            {
                // Consent information updated successfully
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    activity
                ) { formError ->
                    // Consent gathering flow completed
                    listener.consentGatheringComplete(formError)
                }
            },
            { requestConsentError ->
                // Request failed
                listener.consentGatheringComplete(requestConsentError)
            }
        )
    }
    
    /**
     * Whether ads can be requested
     */
    val canRequestAds: Boolean
        get() = consentInformation.canRequestAds()
    
    /**
     * Check if privacy options are required
     */
    val isPrivacyOptionsRequired: Boolean
        get() = consentInformation.privacyOptionsRequirementStatus == 
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    
    /**
     * Show privacy options form
     */
    fun showPrivacyOptionsForm(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener)
    }
    
    /**
     * A fun interface, so callers can pass a lambda.
     */
    fun interface OnConsentGatheringCompleteListener {
        fun consentGatheringComplete(error: FormError?)
    }
}
