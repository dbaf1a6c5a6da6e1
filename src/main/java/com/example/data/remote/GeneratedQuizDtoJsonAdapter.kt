/*
 * Converts quiz JSON objects to and from GeneratedQuizDto using Moshi. fromJson matches names by
 * index, reads the four string fields through one shared adapter and the questions list through a
 * list adapter, and tracks in a bit mask which fields were seen. When every field is present it
 * calls the constructor directly. Otherwise it calls a reflectively found constructor that takes
 * the mask, and caches that constructor.
 */
package com.example.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class GeneratedQuizDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GeneratedQuizDto>() {
  /**
   * The order of these names sets the indices that selectName returns: 0 is title and 4 is
   * questions, matching the when branches in fromJson. A name not in this list returns -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "subject", "description",
      "difficulty", "questions")

  /**
   * The same String adapter reads and writes title, subject, description and difficulty.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val listOfGeneratedQuestionDtoAdapter: JsonAdapter<List<GeneratedQuestionDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GeneratedQuestionDto::class.java),
      emptySet(), "questions")

  @Volatile
  private var constructorRef: Constructor<GeneratedQuizDto>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("GeneratedQuizDto").append(')') }

  override fun fromJson(reader: JsonReader): GeneratedQuizDto {
    var title: String? = null
    var subject: String? = null
    var description: String? = null
    var difficulty: String? = null
    var questions: List<GeneratedQuestionDto>? = null
    // All bits start set, and each field read clears its own bit, from bit 0 for title up to bit 4
    // for questions, so a bit still set means that name never appeared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws here instead of falling back to a default value.
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          subject = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subject",
              "subject", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
              "description", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          difficulty = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("difficulty",
              "difficulty", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          questions = listOfGeneratedQuestionDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("questions", "questions", reader)
          // $mask is inverted
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing all five low bits leaves exactly 0xffffffe0, as when every name appears at least
    // once. A missing field keeps its bit set and takes the reflective path below.
    if (mask0 == 0xffffffe0.toInt()) {
      // Non-null value for all fields, fast constructor
      return GeneratedQuizDto(
        title = title!!,
        subject = subject!!,
        description = description!!,
        difficulty = difficulty!!,
        questions = questions!!
      )
    }
    // Reflective constructor
    val localConstructor: Constructor<GeneratedQuizDto> = this.constructorRef ?:
        GeneratedQuizDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    // The mask tells the Kotlin default-argument constructor which parameters to replace with
    // their declared defaults; fields left null are among those.
    return localConstructor.newInstance(
      title,
      subject,
      description,
      difficulty,
      questions,
      mask0,
      /* DefaultConstructorMarker */ null
    )
  }

  /**
   * Rejects a null value, then always writes all five names in this fixed order.
   */
  override fun toJson(writer: JsonWriter, value_: GeneratedQuizDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("subject")
    stringAdapter.toJson(writer, value_.subject)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("difficulty")
    stringAdapter.toJson(writer, value_.difficulty)
    writer.name("questions")
    listOfGeneratedQuestionDtoAdapter.toJson(writer, value_.questions)
    writer.endObject()
  }
}
