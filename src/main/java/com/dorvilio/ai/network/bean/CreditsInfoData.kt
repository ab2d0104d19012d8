/*
 * One row's inviteCoin and usedCoin counts, zero when absent.
 */
package com.dorvilio.ai.network.bean

data class CreditsInfoData(val inviteCoin: Int = 0, val usedCoin: Int = 0)
