/*
 * Converts AttemptSummary to and from a JSON object holding one "records" array, and passes the
 * list itself to a Moshi List<QuestionAnswerRecord> adapter that is fetched once when this adapter
 * is built. Reading needs the key to be present and non-null, and writing always emits it.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AttemptSummaryJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AttemptSummary>() {
  private val options: JsonReader.Options = JsonReader.Options.of("records")

  private val listOfQuestionAnswerRecordAdapter: JsonAdapter<List<QuestionAnswerRecord>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, QuestionAnswerRecord::class.java),
      emptySet(), "records")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("AttemptSummary").append(')') }

  override fun fromJson(reader: JsonReader): AttemptSummary {
    var records: List<QuestionAnswerRecord>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for "records" and -1 for any other key. A repeated "records" key
      // overwrites the earlier list.
      when (reader.selectName(options)) {
        0 -> {
          records = listOfQuestionAnswerRecordAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("records", "records", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // records is still null only if the key never appeared, so missingProperty throws instead of
    // building a summary.
    return AttemptSummary(
      records = records ?: throw Util.missingProperty("records", "records", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AttemptSummary?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("records")
    listOfQuestionAnswerRecordAdapter.toJson(writer, value_.records)
    writer.endObject()
  }
}
