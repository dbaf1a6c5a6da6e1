/*
 * Maps GeneratedQuestionDto to and from a JSON object with required "question", "options" and
 * "correctAnswerIndex" keys and an optional "explanation" string. Each value goes through a
 * String, List<String> or Int adapter obtained from Moshi, and "explanation" shares the String
 * adapter used for "question". A bitmask records whether explanation arrived. When it did not, the
 * object is built through a cached reflected constructor that applies the class's default.
 */
package com.example.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GeneratedQuestionDtoJsonAdapter(moshi: Moshi) : JsonAdapter<GeneratedQuestionDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("question", "options",
      "correctAnswerIndex", "explanation")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "question")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "options")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "correctAnswerIndex")

  @Volatile
  private var constructorRef: Constructor<GeneratedQuestionDto>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("GeneratedQuestionDto").append(')') }

  override fun fromJson(reader: JsonReader): GeneratedQuestionDto {
    var question: String? = null
    var options_: List<String>? = null
    var correctAnswerIndex: Int? = null
    var explanation: String? = null
    // Only bit 3 is ever cleared, because explanation is the fourth of the four constructor
    // parameters. The other bits always stay set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any of these keys throws immediately, before the missing-property check
        // runs.
        0 -> question = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("question", "question", reader)
        1 -> options_ = listOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("options_", "options", reader)
        2 -> correctAnswerIndex = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("correctAnswerIndex", "correctAnswerIndex", reader)
        3 -> {
          explanation = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("explanation", "explanation", reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When explanation was read, mask0 is -1 with bit 3 cleared, which is 0xfffffff7. The cast
    // below holds because that bit is cleared only after a non-null read.
    if (mask0 == 0xfffffff7.toInt()) {
      return GeneratedQuestionDto(
          question = question ?: throw Util.missingProperty("question", "question", reader),
          options = options_ ?: throw Util.missingProperty("options_", "options", reader),
          correctAnswerIndex = correctAnswerIndex ?: throw
              Util.missingProperty("correctAnswerIndex", "correctAnswerIndex", reader),
          explanation = explanation as String
      )
    } else {
      // The signature is the four fields, then the int mask and the marker. The lookup runs on
      // first use and is stored in constructorRef, so concurrent first calls may each do the
      // lookup before one of them stores it.
      val localConstructor: Constructor<GeneratedQuestionDto> = this.constructorRef ?:
          GeneratedQuestionDto::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, Int::class.javaPrimitiveType, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // With mask0 still -1 and explanation null, the constructor substitutes the declared
      // default, the empty string. The required fields are checked here as well.
      return localConstructor.newInstance(
          question ?: throw Util.missingProperty("question", "question", reader),
          options_ ?: throw Util.missingProperty("options_", "options", reader),
          correctAnswerIndex ?: throw Util.missingProperty("correctAnswerIndex", "correctAnswerIndex", reader),
          explanation,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GeneratedQuestionDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("question")
    stringAdapter.toJson(writer, value_.question)
    writer.name("options")
    listOfStringAdapter.toJson(writer, value_.options)
    writer.name("correctAnswerIndex")
    intAdapter.toJson(writer, value_.correctAnswerIndex)
    writer.name("explanation")
    stringAdapter.toJson(writer, value_.explanation)
    writer.endObject()
  }
}
