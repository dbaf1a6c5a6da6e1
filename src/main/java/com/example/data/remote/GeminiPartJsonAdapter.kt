/*
 * Reads and writes GeminiPart as a JSON object whose "text" and "inlineData" keys are both
 * optional and nullable, passing each value to a nullable adapter obtained from Moshi. While
 * reading, a bitmask records which keys were seen. Keys that were absent take the data class
 * defaults through a reflected default-argument constructor, which is cached after its first
 * lookup. When writing, whether a null field appears depends on the writer's serializeNulls
 * setting.
 */
package com.example.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GeminiPartJsonAdapter(moshi: Moshi) : JsonAdapter<GeminiPart>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text", "inlineData")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "text")

  private val nullableGeminiInlineDataAdapter: JsonAdapter<GeminiInlineData?> =
      moshi.adapter(GeminiInlineData::class.java, emptySet(), "inlineData")

  @Volatile
  private var constructorRef: Constructor<GeminiPart>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("GeminiPart").append(')') }

  override fun fromJson(reader: JsonReader): GeminiPart {
    var text: String? = null
    var inlineData: GeminiInlineData? = null
    // Each constructor parameter owns one bit, which stays set while its value is still to come
    // from the default. Bit 0 is text and bit 1 is inlineData.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          text = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          inlineData = nullableGeminiInlineDataAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If both keys were seen, -1 with bits 0 and 1 cleared is 0xfffffffc, so the plain constructor
    // is used. An explicit JSON null still counts as seen.
    if (mask0 == 0xfffffffc.toInt()) {
      return GeminiPart(
          text = text,
          inlineData = inlineData
      )
    } else {
      // The looked-up constructor takes both fields, the int mask and the marker. It is stored in
      // constructorRef, so later calls skip the reflection lookup.
      val localConstructor: Constructor<GeminiPart> = this.constructorRef ?:
          GeminiPart::class.java.getDeclaredConstructor(String::class.java,
          GeminiInlineData::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          text,
          inlineData,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GeminiPart?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("inlineData")
    nullableGeminiInlineDataAdapter.toJson(writer, value_.inlineData)
    writer.endObject()
  }
}
