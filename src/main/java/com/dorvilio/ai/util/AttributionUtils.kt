package com.dorvilio.ai.util

import org.json.JSONObject

private val UUID_PATTERN = Regex("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}")

/** The template uuid that an Adjust attribution's ad group names, if any. */
fun extractAdjustAdgroupTemplateUuid(json: String): String? = runCatching {
    UUID_PATTERN.find(JSONObject(json).optString("adgroup"))?.value
}.getOrNull()

/** Ad event parameters for analytics: numeric texts become numbers. */
fun convertAdEventMap(params: Map<String, String>): Map<String, Any> =
    params.mapValues { (_, v) -> v.toLongOrNull() ?: v.toDoubleOrNull() ?: v }
