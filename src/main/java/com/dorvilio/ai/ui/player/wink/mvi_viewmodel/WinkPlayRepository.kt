/*
 * Passes calls straight to WinkPlayApi; content ids are joined with commas, so ["a","b"] is sent
 * as "a,b".
 */
package com.dorvilio.ai.ui.player.wink.mvi_viewmodel

import com.dorvilio.ai.ui.player.wink.api.WinkPlayApi

class WinkPlayRepository(private val api: WinkPlayApi) {
    suspend fun getContentDetails(contentIds: List<String>) = api.getContentDetails(contentIds.joinToString(","))

    suspend fun getSkuInfo(algoType: String, strategyId: String, mode: String) = api.getSkuInfo(algoType, strategyId, mode)
}
