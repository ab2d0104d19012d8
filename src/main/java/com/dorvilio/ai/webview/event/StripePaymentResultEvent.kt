package com.dorvilio.ai.webview.event

/** The Stripe checkout page finished: paid or not. */
data class StripePaymentResultEvent(val success: Boolean)
