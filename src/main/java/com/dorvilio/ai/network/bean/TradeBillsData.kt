/*
 * One credits transaction: its id, credit amount, transaction type and creation time.
 */
package com.dorvilio.ai.network.bean

data class TradeBillsData(val id: String?, val credits: Int, val transactionType: Int, val created_time: String?)
