package com.example.data.model

import com.squareup.moshi.JsonClass

// Wrapper used for JSON serialization of quiz attempt records
@JsonClass(generateAdapter = true)
data class AttemptSummary(
    val records: List<QuestionAnswerRecord>
)
