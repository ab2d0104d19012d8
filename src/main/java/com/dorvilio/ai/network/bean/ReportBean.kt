package com.dorvilio.ai.network.bean

/** What the user reports about a generated picture or video: the reason picked and their words. */
data class ReportBean(val reason: String, val content: String)
