package com.dorvilio.ai.network.bean

/** A live-portrait generation asked again: the picture's and the driving video's ids, and its ratio. */
data class LivePortraitAsync(
    val isApi: String,
    val type: String,
    val extraParams: LivePortraitAsyncParams,
    val name: String,
    val templateId: String,
)

data class LivePortraitAsyncParams(val displayRatio: String, val styleParams: LivePortraitAsyncParamsParams)

data class LivePortraitAsyncParamsParams(val processType: String)
