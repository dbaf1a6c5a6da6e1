/*
 * Converts GeminiInlineData to and from a JSON object with two required string keys, "mimeType"
 * and "data", using one String adapter from Moshi for both. Reading matches each key against a
 * prebuilt options table and stores its value in a local. The object is built only after the
 * closing brace has been consumed. Writing emits both keys in a fixed order.
 */
package com.example.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GeminiInlineDataJsonAdapter(moshi: Moshi) : JsonAdapter<GeminiInlineData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mimeType", "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mimeType")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("GeminiInlineData").append(')') }

  override fun fromJson(reader: JsonReader): GeminiInlineData {
    var mimeType: String? = null
    var data_: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for an unknown key. A repeated key
      // just overwrites the earlier value.
      when (reader.selectName(options)) {
        // An explicit JSON null throws at once, reporting both the property name and the JSON key.
        0 -> mimeType = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("mimeType", "mimeType", reader)
        1 -> data_ = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("data_", "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared throws here, so both fields must be present in the input.
    return GeminiInlineData(
        mimeType = mimeType ?: throw Util.missingProperty("mimeType", "mimeType", reader),
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: GeminiInlineData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mimeType")
    stringAdapter.toJson(writer, value_.mimeType)
    writer.name("data")
    stringAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
