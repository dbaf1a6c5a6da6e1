/*
 * Holds one answered quiz question, its choices, the chosen and correct indices, and an
 * explanation.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

// Model class for JSON-serializing quiz attempt data
@JsonClass(generateAdapter = true)
data class QuestionAnswerRecord(
    val questionIndex: Int,
    val questionText: String,
    val options: List<String>,
    val selectedIndex: Int,
    val correctIndex: Int,
    val explanation: String
) {
    /**
     * Computed on each access, so the adapter neither reads nor writes it.
     */
    val isCorrect: Boolean get() = selectedIndex == correctIndex
}
