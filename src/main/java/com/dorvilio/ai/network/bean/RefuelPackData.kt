/*
 * Adds the Google Play Billing product details to a refuel pack.
 */
package com.dorvilio.ai.network.bean

import com.android.billingclient.api.ProductDetails

class RefuelPackData: BaseRefuelPackData() {
    var productDetails:ProductDetails? = null
}
