package com.dorvilio.ai.base

import org.json.JSONObject

/**
 * The message of a server error body ({"message": …} or {"msg": …}); the body itself when it is
 * not JSON, and a plain text when there is none.
 */
fun parseServerErrorMessage(errorBody: String?): String {
    if (errorBody.isNullOrBlank()) return "Unknown error"
    return try {
        val json = JSONObject(errorBody)
        json.optString("message").ifBlank { json.optString("msg") }.ifBlank { errorBody }
    } catch (e: Exception) {
        errorBody
    }
}
