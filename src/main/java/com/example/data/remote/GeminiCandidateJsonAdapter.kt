/*
 * Reads and writes a candidate as JSON, matching the two known field names by index and skipping
 * any other field along with its value. A bit mask records which fields appeared. When both did,
 * the plain constructor runs; otherwise the Kotlin defaults constructor is found by reflection,
 * cached, and given the mask, so absent fields take their declared defaults.
 */
package com.example.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

/**
 * Moshi JSON adapter for [GeminiCandidate].
 */
class GeminiCandidateJsonAdapter(moshi: Moshi) : JsonAdapter<GeminiCandidate>() {

    /**
     * The index order here is what selectName returns and what the when branches in fromJson rely
     * on.
     */
    private val options = JsonReader.Options.of("content", "finishReason")

    private val nullableGeminiContentAdapter: JsonAdapter<GeminiContent?> =
        moshi.adapter(GeminiContent::class.java, emptySet(), "content")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "finishReason")

    override fun toString(): String = "GeneratedJsonAdapter(GeminiCandidate)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): GeminiCandidate {
        var content: GeminiContent? = null
        var finishReason: String? = null
        // All bits start set; each bit still set at the end marks a parameter that was never seen
        // and should take its default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableGeminiContentAdapter.fromJson(reader)
                    // The bit is cleared even for an explicit JSON null, so null is passed rather
                    // than the default.
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    finishReason = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -4 is -1 with bits 0 and 1 cleared, so both fields were read. With only content present,
        // mask0 is -2 and finishReason falls back to its default.
        return if (mask0 == -4) {
            GeminiCandidate(
                content = content,
                finishReason = finishReason
            )
        } else {
            // Runtime constructor reflection for partial data mapping
            val constructor = constructorRef ?: run {
                GeminiCandidate::class.java.getDeclaredConstructor(
                    GeminiContent::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            }
            // The trailing null fills the marker parameter, and the mask tells the constructor
            // which arguments to replace with defaults.
            constructor.newInstance(content, finishReason, mask0, null)
        }
    }

    @Volatile
    private var constructorRef: Constructor<GeminiCandidate>? = null

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: GeminiCandidate?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableGeminiContentAdapter.toJson(writer, value_.content)
        writer.name("finishReason")
        nullableStringAdapter.toJson(writer, value_.finishReason)
        writer.endObject()
    }
}
