/*
 * Holds the single nullable id that a report request gets back.
 */
package com.dorvilio.ai.network.bean

data class ReportResultData(val id: String?)
