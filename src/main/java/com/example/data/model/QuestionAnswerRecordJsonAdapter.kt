/*
 * Reads and writes QuestionAnswerRecord as a flat JSON object with six named fields. Three Moshi
 * adapters (Int, String and List<String>) are shared across the fields of the same type. fromJson
 * collects each field into a nullable local while it walks the object's keys, and it builds the
 * record only after endObject, so the key order in the input does not matter. Every field is
 * required: a JSON null throws at once, and an absent key throws after the loop. toJson writes the
 * six keys in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class QuestionAnswerRecordJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<QuestionAnswerRecord>() {
  /**
   * The index order here must match the when branches in fromJson, from 0 for questionIndex
   * through 5 for explanation.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("questionIndex", "questionText",
      "options", "selectedIndex", "correctIndex", "explanation")

  /**
   * Shared by questionIndex, selectedIndex and correctIndex.
   */
  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "questionIndex")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "questionText")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "options")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("QuestionAnswerRecord").append(')') }

  override fun fromJson(reader: JsonReader): QuestionAnswerRecord {
    var questionIndex: Int? = null
    var questionText: String? = null
    var options: List<String>? = null
    var selectedIndex: Int? = null
    var correctIndex: Int? = null
    var explanation: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // this.options is needed because the local var options shadows the field. selectName returns
      // 0 to 5 for known keys and -1 for any other key.
      when (reader.selectName(this.options)) {
        0 -> {
          questionIndex = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("questionIndex", "questionIndex", reader)
        }
        1 -> {
          questionText = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("questionText", "questionText", reader)
        }
        2 -> {
          options = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("options_", "options", reader)
        }
        3 -> {
          selectedIndex = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("selectedIndex", "selectedIndex", reader)
        }
        4 -> {
          correctIndex = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("correctIndex", "correctIndex", reader)
        }
        5 -> {
          explanation = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("explanation", "explanation", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each ?: throw catches a key that never appeared, and a key that appears more than once keeps
    // its last value. For example, input of just {"questionIndex":2} passes the first check and
    // then throws on questionText, the next field checked.
    return QuestionAnswerRecord(
      questionIndex = questionIndex ?: throw Util.missingProperty("questionIndex",
          "questionIndex", reader),
      questionText = questionText ?: throw Util.missingProperty("questionText", "questionText",
          reader),
      options = options ?: throw Util.missingProperty("options_", "options", reader),
      selectedIndex = selectedIndex ?: throw Util.missingProperty("selectedIndex",
          "selectedIndex", reader),
      correctIndex = correctIndex ?: throw Util.missingProperty("correctIndex", "correctIndex",
          reader),
      explanation = explanation ?: throw Util.missingProperty("explanation", "explanation",
          reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: QuestionAnswerRecord?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // isCorrect is not written, because it is recomputed from selectedIndex and correctIndex after
    // reading.
    writer.beginObject()
    writer.name("questionIndex")
    intAdapter.toJson(writer, value_.questionIndex)
    writer.name("questionText")
    stringAdapter.toJson(writer, value_.questionText)
    writer.name("options")
    listOfStringAdapter.toJson(writer, value_.options)
    writer.name("selectedIndex")
    intAdapter.toJson(writer, value_.selectedIndex)
    writer.name("correctIndex")
    intAdapter.toJson(writer, value_.correctIndex)
    writer.name("explanation")
    stringAdapter.toJson(writer, value_.explanation)
    writer.endObject()
  }
}
