/*
 * Gson adapter for a template's inputs list. read hands the raw JSON array to parseInputs through
 * org.json. write rebuilds the snake_case objects from each GenInput, field by field. writeValue
 * turns each InputValue variant into its JSON form.
 */
package com.dorvilio.ai.network.bean

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import org.json.JSONObject

/** Reads a template's inputs in the server's form with [parseInputs], and writes them back in it. */
class GenInputListAdapter : TypeAdapter<List<GenInput>>() {
    override fun read(reader: JsonReader): List<GenInput> {
        val inputs = JsonParser.parseReader(reader)
        // Anything but an array, including JSON null, reads as an empty list, never as null.
        if (!inputs.isJsonArray) return emptyList()
        // Gson's tree is printed as text, reparsed as an org.json array, and wrapped as {"inputs":
        // [...]} for parseInputs.
        return parseInputs(JSONObject().put("inputs", org.json.JSONArray(inputs.toString())))
    }

    override fun write(writer: JsonWriter, inputs: List<GenInput>?) {
        if (inputs == null) {
            writer.nullValue()
            return
        }
        writer.beginArray()
        for (input in inputs) {
            writer.beginObject()
            writer.name("key").value(input.key)
            writer.name("type").value(input.type)
            writer.name("params_key").value(input.paramsKey)
            writer.name("value_type").value(input.valueType)
            writer.name("input_type").value(input.inputType)
            input.valueList?.let { list -> writer.name("value_list").beginArray().also { list.forEach(it::value) }.endArray() }
            writer.name("value").writeValue(input.value)
            writer.name("default").writeValue(input.defaultValue)
            writer.endObject()
        }
        writer.endArray()
    }

    private fun JsonWriter.writeValue(value: InputValue?) {
        // A null value and InputValue.Null both fall to else and write JSON null; an image list
        // writes each item as an object with a url.
        when (value) {
            is InputValue.Str -> value(value.v)
            is InputValue.Bool -> value(value.v)
            is InputValue.StrList -> beginArray().also { value.v.forEach(::value) }.endArray()
            is InputValue.ImageList -> beginArray().also { value.v.forEach { beginObject().name("url").value(it.url).endObject() } }.endArray()
            else -> nullValue()
        }
    }
}
