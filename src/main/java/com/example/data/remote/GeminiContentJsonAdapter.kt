/*
 * Reads and writes a content object as JSON, mapping role and parts by index and skipping unknown
 * fields with their values. Only role has a default, so the mask tracks just that one bit. Parts
 * must be present and non-null, or reading fails with a Moshi data exception.
 */
package com.example.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

/**
 * Moshi JSON adapter for [GeminiContent].
 */
class GeminiContentJsonAdapter(moshi: Moshi) : JsonAdapter<GeminiContent>() {

    private val options = JsonReader.Options.of("role", "parts")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "role")
    private val listOfGeminiPartAdapter: JsonAdapter<List<GeminiPart>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, GeminiPart::class.java),
        emptySet(),
        "parts"
    )

    override fun toString(): String = "GeneratedJsonAdapter(GeminiContent)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): GeminiContent {
        var role: String? = null
        var parts: List<GeminiPart>? = null
        // Only bit 0, for role, is used; parts is never tracked because it has no default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    role = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    // An explicit JSON null for parts throws here, while a missing parts key is
                    // caught later, when the object is built.
                    parts = listOfGeminiPartAdapter.fromJson(reader) ?: throw Util.unexpectedNull("parts", "parts", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -2 means role was read. For input such as {"parts":[]}, mask0 stays -1 and the
        // reflective path fills role with its default null.
        return if (mask0 == -2) {
            GeminiContent(
                role = role,
                parts = parts ?: throw Util.missingProperty("parts", "parts", reader)
            )
        } else {
            // Runtime constructor reflection for partial data mapping
            val constructor = constructorRef ?: run {
                // The lookup runs on first need and is stored in constructorRef; concurrent first
                // calls may each perform it.
                GeminiContent::class.java.getDeclaredConstructor(
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            }
            constructor.newInstance(role, parts ?: throw Util.missingProperty("parts", "parts", reader), mask0, null)
        }
    }

    @Volatile
    private var constructorRef: Constructor<GeminiContent>? = null

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: GeminiContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both names are written every time, but with the writer's default settings a null role is
        // dropped along with its name.
        writer.beginObject()
        writer.name("role")
        nullableStringAdapter.toJson(writer, value_.role)
        writer.name("parts")
        listOfGeminiPartAdapter.toJson(writer, value_.parts)
        writer.endObject()
    }
}
