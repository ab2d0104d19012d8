package com.dorvilio.ai.util

import com.adjust.sdk.AdjustAttribution
import org.json.JSONObject

private val UUID_PATTERN = Regex("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}")

/** The template uuid that an Adjust attribution's ad group names, if any. */
fun extractAdjustAdgroupTemplateUuid(json: String): String? = runCatching {
    UUID_PATTERN.find(JSONObject(json).optString("adgroup"))?.value
}.getOrNull()

/** Ad event parameters for analytics: numeric texts become numbers. */
fun convertAdEventMap(params: Map<String, String>): Map<String, Any> =
    params.mapValues { (_, v) -> v.toLongOrNull() ?: v.toDoubleOrNull() ?: v }

/**
 * The attribution as Adjust's JSON response gives it ("network", "campaign", "adgroup", …); the
 * served SDK (5.0.1) keeps only the parsed fields, so the JSON is rebuilt from them.
 */
val AdjustAttribution.jsonResponse: String get() = JSONObject(toMap() as Map<*, *>).toString()
