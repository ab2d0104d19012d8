/*
 * Turns the inputs array of a generation params object into GenInput entries, converting each raw
 * default and value into an InputValue by its value_type. It then offers lookups by key that read
 * the value, or the default when the value is missing or Null. Image lists are recognised only
 * under the images key.
 */
package com.dorvilio.ai.network.bean

import org.json.JSONArray
import org.json.JSONObject

/** ====== parse（JSONObject） ====== */
fun parseInputs(genParams: JSONObject): List<GenInput> {
    val arr = genParams.optJSONArray("inputs") ?: return emptyList()
    if (arr.length() <= 0) return emptyList()
    val out = ArrayList<GenInput>(arr.length())

    for (i in 0 until arr.length()) {
        // Elements that are not objects are skipped, so the result can be shorter than the array.
        val o = arr.optJSONObject(i) ?: continue
        val key = o.optString("key", null)
        val type = o.optString("type", null)
        val paramsKey = o.optString("params_key", null)
        val valueType = o.optString("value_type", null)
        val inputType = o.optString("input_type", null)
        val valueListArr = o.optJSONArray("value_list")
        val valueList: List<String>? = valueListArr?.toStringList()

        val defRaw = o.opt("default")
        val valRaw = o.opt("value")

        // Default and value go through the same conversion, so pickValue can swap one for the
        // other later.
        val defV = parseInputValue(key, defRaw, valueType)
        val valV = parseInputValue(key, valRaw, valueType)

        out.add(
            GenInput(
                key = key,
                type = type,
                paramsKey = paramsKey,
                valueList = valueList,
                value = valV,
                valueType = valueType,
                inputType = inputType,
                defaultValue = defV,
            )
        )
    }
    return out
}

private fun parseInputValue(key: String?, raw: Any?, valueType: String?): InputValue {
    // A missing or JSON null raw value becomes InputValue.Null, never a Kotlin null.
    if (raw == null || raw == JSONObject.NULL) return InputValue.Null

    return when (valueType) {
        "string" -> {
            when (raw) {
                is String -> InputValue.Str(raw)
                else -> InputValue.Str(raw.toString())
            }
        }

        "bool" -> {
            when (raw) {
                is Boolean -> InputValue.Bool(raw)
                is String -> InputValue.Bool(raw.equals("true", ignoreCase = true))
                is Number -> InputValue.Bool(raw.toInt() != 0)
                else -> InputValue.Null
            }
        }

        "array" -> {
            when (raw) {
                is JSONArray -> {
                    // An array under images that holds at least one object with a url is read as
                    // images; any other array becomes a list of strings.
                    if (key == KEY_IMAGES && looksLikeImageArray(raw)) {
                        InputValue.ImageList(raw.toImageItems())
                    } else {
                        InputValue.StrList(raw.toNullableStringList())
                    }
                }

                else -> InputValue.Null
            }
        }

        else -> {
            // With an unknown or missing value_type the JSON type decides, and numbers or objects
            // end up as their text.
            when (raw) {
                is Boolean -> InputValue.Bool(raw)
                is String -> InputValue.Str(raw)
                is JSONArray -> {
                    if (key == KEY_IMAGES && looksLikeImageArray(raw)) {
                        InputValue.ImageList(raw.toImageItems())
                    } else {
                        InputValue.StrList(raw.toNullableStringList())
                    }
                }

                else -> InputValue.Str(raw.toString())
            }
        }
    }
}

private const val KEY_IMAGES = "images"

private fun looksLikeImageArray(arr: JSONArray): Boolean {
    for (i in 0 until arr.length()) {
        val o = arr.optJSONObject(i) ?: continue
        // One object with a url is enough, even if the other elements lack it or are not objects.
        if (o.has("url")) return true
    }
    return false
}

private fun JSONArray.toImageItems(): List<ImageItem> {
    val out = ArrayList<ImageItem>(length())
    for (i in 0 until length()) {
        val o = optJSONObject(i)
        // A non-object element or a missing or null url still adds an ImageItem with a null url,
        // so positions match the array.
        val url = o?.opt("url")?.takeIf { it != JSONObject.NULL }?.toString()
        out.add(ImageItem(url))
    }
    return out
}

private fun JSONArray.toNullableStringList(): List<String?> {
    if (length() <= 0) return emptyList()
    val out = ArrayList<String?>(length())
    for (i in 0 until length()) {
        val v = opt(i)
        out.add(if (v == JSONObject.NULL || v == null) null else v.toString())
    }
    return out
}

private fun JSONArray.toStringList(): List<String> {
    if (length() <= 0) return emptyList()
    val out = ArrayList<String>(length())
    for (i in 0 until length()) out.add(optString(i, ""))
    return out
}

/** ====== 扩展函数：单值 / 列表 / map ====== */
fun List<GenInput>?.asMap(): Map<String, GenInput> =
    (this ?: emptyList()).mapNotNull { it.key?.let { k -> k to it } }.toMap()

fun List<GenInput>?.str(key: String, fallback: String = ""): String {
    // Only the first input with the key is read; a string list gives its first element or an empty
    // string, and any other kind of value gives the fallback.
    val i = (this ?: emptyList()).firstOrNull { it.key == key } ?: return fallback
    val v = i.pickValue()
    return when (v) {
        is InputValue.Str -> v.v
        is InputValue.StrList -> v.v.firstOrNull().orEmpty()
        else -> fallback
    }
}

fun List<GenInput>?.bool(key: String, fallback: Boolean = false): Boolean {
    val i = (this ?: emptyList()).firstOrNull { it.key == key } ?: return fallback
    val v = i.pickValue()
    return (v as? InputValue.Bool)?.v ?: fallback
}

fun List<GenInput>?.enumList(key: String): List<String> {
    val i = (this ?: emptyList()).firstOrNull { it.key == key }
    return i?.valueList.orEmpty()
}

fun List<GenInput>?.stringList(key: String): List<String> {
    val i = (this ?: emptyList()).firstOrNull { it.key == key } ?: return emptyList()
    val v = i.pickValue()

    // Null and blank entries are removed, and an image list gives its non-blank urls.
    return when (v) {
        is InputValue.StrList -> v.v.filterNotNull().filter { it.isNotBlank() }
        is InputValue.ImageList -> v.v.mapNotNull { it.url }.filter { it.isNotBlank() }
        else -> emptyList()
    }
}

fun List<GenInput>?.imageUrls(): List<String> = stringList(KEY_IMAGES)

fun InputValue?.asStrListOrEmpty(): List<String?> =
    (this as? InputValue.StrList)?.v.orEmpty()

fun InputValue?.asImageListOrEmpty(): List<ImageItem> =
    (this as? InputValue.ImageList)?.v.orEmpty()

fun InputValue?.asStringOrNull(): String? = (this as? InputValue.Str)?.v

fun InputValue?.asBoolOrFalse(): Boolean = (this as? InputValue.Bool)?.v ?: false

private fun GenInput.pickValue(): InputValue? {
    val v = this.value
    // A value of InputValue.Null counts as absent, so the default is returned instead.
    if (v != null && v != InputValue.Null) return v
    return this.defaultValue
}
