/*
 * Holds a quiz's descriptive strings and its GeneratedQuestionDto list, each with a default, so
 * absent JSON keys take these values.
 */
package com.example.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GeneratedQuizDto(
    val title: String = "Generated Quiz",
    val subject: String = "General Knowledge",
    val description: String = "AI generated quiz assessment",
    val difficulty: String = "Medium",
    val questions: List<GeneratedQuestionDto> = emptyList()
)
