/*
 * Carries an order's pay type, amount, offer token, product id and both order ids; only payType
 * and productId can be reassigned.
 */
package com.dorvilio.ai.network.bean

data class OrderRefuelPackData(
    var payType: String? = null,
    val paymentAmount: Long? = null,
    val offerIdToken: String? = null,
    val orderId: String? = null,
    var productId: String? = null,
    val googleOrderId: String? = null,
)
