/*
 * Reads and writes GeminiGenerateResponse, whose only property, candidates, is optional. fromJson
 * tracks in a bit mask whether the candidates key appeared. It then picks either the plain
 * constructor or the cached synthetic defaults constructor. toJson always writes the candidates
 * key.
 */
package com.example.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for GeminiGenerateResponse
 */
class GeminiGenerateResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GeminiGenerateResponse>() {

    private val options = JsonReader.Options.of("candidates")

    private val nullableListOfGeminiCandidateAdapter: JsonAdapter<List<GeminiCandidate>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, GeminiCandidate::class.java),
            emptySet(),
            "candidates"
        )

    /**
     * Filled on the first decode that lacks candidates and reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<GeminiGenerateResponse>? = null

    override fun fromJson(reader: JsonReader): GeminiGenerateResponse {
        return try {
            var candidates: List<GeminiCandidate>? = null
            // Bit 0 stands for candidates; it stays set, meaning use the default, unless the key
            // is read.
            var mask = -1

            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    -1 -> {
                        // Unknown key -> skip name + value
                        reader.skipName()
                        reader.skipValue()
                    }

                    0 -> { // candidates (optional)
                        candidates = nullableListOfGeminiCandidateAdapter.fromJson(reader)
                        // Cleared even for an explicit null, so {"candidates": null} takes the
                        // fast path with null while {} uses the default.
                        mask = mask and 1.inv()
                    }
                }
            }
            reader.endObject()

            // Fast path if the optional field is present
            if (mask == -2) {
                // Reached only when mask is -2, i.e. -1 with bit 0 cleared by reading candidates.
                return GeminiGenerateResponse(
                    candidates = candidates
                )
            }

            // Otherwise use the synthetic defaults constructor so absent fields get their default values
            val localConstructor = constructorRef
                ?: GeminiGenerateResponse::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }

            // For {} the mask stays -1, so bit 0 tells the synthetic constructor to substitute the
            // declared default; the trailing null fills the marker parameter.
            localConstructor.newInstance(
                candidates,
                mask,
                null
            )
        } catch (t: Throwable) {
            throw t
        }
    }

    /**
     * A null value_ throws; otherwise candidates is written through the nested list adapter even
     * when null.
     */
    override fun toJson(writer: JsonWriter, value_: GeminiGenerateResponse?) {
        value_?.let {
            writer.beginObject()
            writer.name("candidates")
            nullableListOfGeminiCandidateAdapter.toJson(writer, it.candidates)
            writer.endObject()
        } ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "GeminiGenerateResponse" + ")"
}
