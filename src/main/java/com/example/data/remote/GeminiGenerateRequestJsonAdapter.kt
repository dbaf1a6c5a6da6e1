/*
 * Reads and writes the JSON object for GeminiGenerateRequest through one nested adapter per
 * property. fromJson collects keys into local variables and records in a bit mask which optional
 * keys appeared, while contents must be present and non-null. When both optional keys were seen it
 * calls the plain constructor. Otherwise it hands the mask to Kotlin's synthetic defaults
 * constructor, which is looked up once by reflection and cached.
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
 * Moshi adapter for GeminiGenerateRequest
 */
class GeminiGenerateRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GeminiGenerateRequest>() {

    /**
     * Positions here are what selectName returns, so they must match the when branches in
     * fromJson.
     */
    private val options = JsonReader.Options.of(
        "contents",
        "generationConfig",
        "systemInstruction"
    )

    private val listOfGeminiContentAdapter: JsonAdapter<List<GeminiContent>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, GeminiContent::class.java),
            emptySet(),
            "contents"
        )

    private val nullableGeminiGenerationConfigAdapter: JsonAdapter<GeminiGenerationConfig?> =
        moshi.adapter(
            GeminiGenerationConfig::class.java,
            emptySet(),
            "generationConfig"
        )

    private val nullableGeminiContentAdapter: JsonAdapter<GeminiContent?> =
        moshi.adapter(
            GeminiContent::class.java,
            emptySet(),
            "systemInstruction"
        )

    /**
     * Filled on the first decode that lacks an optional key; concurrent first calls each store an
     * equivalent Constructor.
     */
    @Volatile
    private var constructorRef: Constructor<GeminiGenerateRequest>? = null

    override fun fromJson(reader: JsonReader): GeminiGenerateRequest {
        return try {
            var contents: List<GeminiContent>? = null
            var generationConfig: GeminiGenerationConfig? = null
            var systemInstruction: GeminiContent? = null

            // All bits start set, and each optional key read clears its bit; bits still set at the
            // end tell the synthetic constructor to use that parameter's default.
            var mask = -1

            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    -1 -> {
                        // Unknown key -> skip name + value
                        reader.skipName()
                        reader.skipValue()
                    }

                    0 -> { // contents (REQUIRED)
                        // A JSON null throws here at once, whereas an absent key is caught only
                        // after the loop; contents clears no mask bit.
                        contents = listOfGeminiContentAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "contents",
                                "contents",
                                reader
                            )
                    }

                    1 -> { // generationConfig (optional)
                        generationConfig = nullableGeminiGenerationConfigAdapter.fromJson(reader)
                        // Clears bit 1 (value 2) even when the value read is null, so an explicit
                        // null counts as present.
                        mask = mask and 2.inv()
                    }

                    2 -> { // systemInstruction (optional)
                        systemInstruction = nullableGeminiContentAdapter.fromJson(reader)
                        // Clears bit 2 (value 4); a repeated key simply overwrites the earlier
                        // value.
                        mask = mask and 4.inv()
                    }
                }
            }
            reader.endObject()

            // Fast path if all of the optional (non-required) fields are present
            if (mask == -7) {
                // Reached only when mask is -7, which is -1 with bits 1 and 2 cleared; with only
                // generationConfig present the mask would be -3 and fall through.
                return GeminiGenerateRequest(
                    contents = contents ?: throw Util.missingProperty("contents", "contents", reader),
                    generationConfig = generationConfig,
                    systemInstruction = systemInstruction
                )
            }

            // Otherwise use the synthetic defaults constructor so absent fields get their default values
            val localConstructor = constructorRef
                ?: GeminiGenerateRequest::class.java.getDeclaredConstructor(
                    List::class.java,
                    GeminiGenerationConfig::class.java,
                    GeminiContent::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }

            // Arguments follow the synthetic constructor's layout: the three properties, then the
            // mask as a primitive int, then null for the marker parameter.
            localConstructor.newInstance(
                contents ?: throw Util.missingProperty("contents", "contents", reader),
                generationConfig,
                systemInstruction,
                mask,
                null
            )
        } catch (t: Throwable) {
            throw t
        }
    }

    /**
     * A null value_ throws, so nullable use needs nullSafe(); otherwise all three keys are named
     * on every call, null values included.
     */
    override fun toJson(writer: JsonWriter, value_: GeminiGenerateRequest?) {
        value_?.let {
            writer.beginObject()
            writer.name("contents")
            listOfGeminiContentAdapter.toJson(writer, it.contents)
            writer.name("generationConfig")
            nullableGeminiGenerationConfigAdapter.toJson(writer, it.generationConfig)
            writer.name("systemInstruction")
            nullableGeminiContentAdapter.toJson(writer, it.systemInstruction)
            writer.endObject()
        } ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "GeminiGenerateRequest" + ")"
}
