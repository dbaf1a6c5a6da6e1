package com.example.data.remote

import com.squareup.moshi.JsonClass

/**
 * Class structures mapping model outputs.
 */
@JsonClass(generateAdapter = true)
data class GeneratedQuestionDto(
    val question: String,
    val options: List<String>,
    val correctAnswerIndex: Int,
    val explanation: String = ""
)
