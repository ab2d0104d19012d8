package com.dorvilio.ai.ui.agent.core.utils

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/** Reads of loosely typed conversation JSON that give null instead of throwing on a missing or mistyped value. */
object ConversationJsonUtils {
    fun asSafeJsonArray(element: JsonElement?): JsonArray? = element?.takeIf { it.isJsonArray }?.asJsonArray

    fun asSafeJsonObject(element: JsonElement?): JsonObject? = element?.takeIf { it.isJsonObject }?.asJsonObject

    /** A primitive as text (numbers and booleans too); null for JSON null, objects and arrays. */
    fun asSafeString(element: JsonElement?): String? = element?.takeIf { it.isJsonPrimitive }?.asString

    fun getAsStringOrNull(obj: JsonObject, key: String): String? = asSafeString(obj.get(key))

    fun getAsLongOrNull(obj: JsonObject, key: String): Long? = asSafeString(obj.get(key))?.toLongOrNull()

    fun getAsIntOrNull(obj: JsonObject, key: String): Int? = asSafeString(obj.get(key))?.toIntOrNull()
}
