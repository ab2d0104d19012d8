package com.dorvilio.ai.viewmodel

/** How a Stripe checkout page ended, posted on the CoroutineEventBus. */
sealed class StripePayResult {
    object SUCCESS : StripePayResult()
    object FAIL : StripePayResult()
}
