/*
 * Saves one refuel-pack order and one subscription record as JSON strings in shared preferences,
 * so that they can be read back later and then cleared. Each value has its own put, get and clear
 * method, and each method catches and prints every exception instead of throwing. The object also
 * holds the status codes 0 to 5 for the purchase flow.
 */
package com.dorvilio.ai.ui.pay

import com.dorvilio.ai.network.bean.OrderRefuelPackData
import com.dorvilio.ai.network.bean.SubscribeData
import com.dorvilio.ai.util.SPManager
import com.dorvilio.ai.util.gson

@Deprecated("没必要储存sp，之前储存也只是为了传递数据")
object PayPlanConfig {

    const val STATUS_TYPE_CREATE_ORDER = 0
    const val STATUS_TYPE_LAUNCH_BILLING_FLOW = 1
    const val STATUS_TYPE_PERFORMANCE = 2
    const val STATUS_TYPE_PERFORMANCE_SUCCESS = 3
    const val STATUS_TYPE_UN_PERFORMANCE = 4
    const val STATUS_TYPE_BILLING_SUCCESS = 5

    /**
     * A later put overwrites the previous saved order, because the key is fixed.
     */
    fun putOneTimeProduct(orderRefuelPackData: OrderRefuelPackData) {
        try {
            SPManager.viva.putString("one_time_product", gson.toJson(orderRefuelPackData))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null when nothing is stored, when the stored string is empty or when the JSON fails
     * to parse.
     */
    fun getOneTimeProduct(): OrderRefuelPackData? {
        try {
            val saveStr = SPManager.viva.getString("one_time_product", "")
            if (saveStr.isNullOrEmpty()) {
                return null
            }
            return gson.fromJson(saveStr, OrderRefuelPackData::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * After this call, getOneTimeProduct returns null until the next put.
     */
    fun clearOneTimeProduct() {
        try {
            SPManager.viva.remove("one_time_product")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Only one subscription record is kept, and a new put replaces the old one.
     */
    fun putSubscribeInfo(subscribeData: SubscribeData) {
        try {
            SPManager.viva.putString("subscribe_info", gson.toJson(subscribeData))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null when the key is missing or empty, and also when deserialization throws.
     */
    fun getSubscribeInfo(): SubscribeData? {
        try {
            val saveStr = SPManager.viva.getString("subscribe_info", "")
            if (saveStr.isNullOrEmpty()) {
                return null
            }
            return gson.fromJson(saveStr, SubscribeData::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Removes the key, so getSubscribeInfo returns null afterwards.
     */
    fun clearSubscribeInfo() {
        try {
            SPManager.viva.remove("subscribe_info")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
