/*
 * Reads and writes GeminiGenerationConfig, all four of whose properties are optional. fromJson
 * clears one mask bit for each key it meets. When all four keys appeared it builds the object
 * through the plain constructor. Otherwise it uses a reflectively found, cached synthetic
 * constructor that fills defaults for the bits still set. toJson writes the four keys in order.
 */
package com.example.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for GeminiGenerationConfig
 */
class GeminiGenerationConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GeminiGenerationConfig>() {

    private val options = JsonReader.Options.of(
        "responseMimeType",
        "temperature",
        "topP",
        "topK"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "responseMimeType"
        )

    /**
     * Shared by temperature and topP; javaObjectType gives java.lang.Float, so the adapter can
     * yield null.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(
            Float::class.javaObjectType,
            emptySet(),
            "temperature"
        )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "topK"
        )

    /**
     * Looked up on the first partial object and reused; concurrent first calls each store an
     * equivalent value.
     */
    @Volatile
    private var constructorRef: Constructor<GeminiGenerationConfig>? = null

    override fun fromJson(reader: JsonReader): GeminiGenerationConfig {
        return try {
            var responseMimeType: String? = null
            var temperature: Float? = null
            var topP: Float? = null
            var topK: Int? = null

            // Bits 0 to 3 map to responseMimeType, temperature, topP and topK, in that order.
            var mask = -1

            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    -1 -> {
                        // Unknown key -> skip name + value
                        reader.skipName()
                        reader.skipValue()
                    }

                    0 -> { // responseMimeType (nullable)
                        responseMimeType = nullableStringAdapter.fromJson(reader)
                        mask = mask and 1.inv()
                    }

                    1 -> { // temperature (nullable)
                        temperature = nullableFloatAdapter.fromJson(reader)
                        mask = mask and 2.inv()
                    }

                    2 -> { // topP (nullable)
                        topP = nullableFloatAdapter.fromJson(reader)
                        mask = mask and 4.inv()
                    }

                    3 -> { // topK (nullable)
                        topK = nullableIntAdapter.fromJson(reader)
                        mask = mask and 8.inv()
                    }
                }
            }
            reader.endObject()

            // Fast path if all optional fields are present
            if (mask == -16) {
                // Used when mask is -16, which is -1 with bits 0 through 3 all cleared, meaning
                // all four keys were read, even if some held null.
                return GeminiGenerationConfig(
                    responseMimeType = responseMimeType,
                    temperature = temperature,
                    topP = topP,
                    topK = topK
                )
            }

            // Otherwise use the synthetic defaults constructor so absent fields get their default values
            val localConstructor = constructorRef
                ?: GeminiGenerationConfig::class.java.getDeclaredConstructor(
                    String::class.java,
                    Float::class.javaObjectType,
                    Float::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }

            // Example: with only temperature and topK present the mask is -1 with bits 1 and 3
            // cleared, i.e. -11, so bits 0 and 2 make responseMimeType and topP take their
            // defaults. The parameter types passed to getDeclaredConstructor must match the
            // declared ones exactly, or the lookup throws.
            localConstructor.newInstance(
                responseMimeType,
                temperature,
                topP,
                topK,
                mask,
                null
            )
        } catch (t: Throwable) {
            throw t
        }
    }

    /**
     * A null value_ throws; otherwise each property is handed to its adapter in declared order,
     * null or not.
     */
    override fun toJson(writer: JsonWriter, value_: GeminiGenerationConfig?) {
        value_?.let {
            writer.beginObject()
            writer.name("responseMimeType")
            nullableStringAdapter.toJson(writer, it.responseMimeType)
            writer.name("temperature")
            nullableFloatAdapter.toJson(writer, it.temperature)
            writer.name("topP")
            nullableFloatAdapter.toJson(writer, it.topP)
            writer.name("topK")
            nullableIntAdapter.toJson(writer, it.topK)
            writer.endObject()
        } ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "GeminiGenerationConfig" + ")"
}
