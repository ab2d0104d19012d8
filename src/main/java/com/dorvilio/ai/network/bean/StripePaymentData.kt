package com.dorvilio.ai.network.bean

/** A Stripe checkout: the order, its amount in cents and the page that takes the payment. */
data class StripePaymentData(val orderId: String?, val paymentAmount: Long = 0L, val codeUrl: String)
