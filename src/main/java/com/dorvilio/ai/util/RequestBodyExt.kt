package com.dorvilio.ai.util

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** A JSON text as a request body. */
fun String.toRequestBody(): RequestBody = toRequestBody("application/json; charset=utf-8".toMediaType())
