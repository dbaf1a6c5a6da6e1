/*
 * Holds one play session immutably: quiz and questions, current index, chosen answers, mode flags,
 * elapsed seconds, last attempt and per-question answer records.
 */
package com.example.ui.viewmodel

import com.example.data.local.QuestionEntity
import com.example.data.local.QuizAttemptEntity
import com.example.data.local.QuizEntity
import com.example.data.model.QuestionAnswerRecord

data class PlayState(
    val quiz: QuizEntity? = null,
    val questions: List<QuestionEntity> = emptyList(),
    val currentQuestionIndex: Int = 0,
    val userAnswers: Map<Int, Int> = emptyMap(),
    val isPracticeMode: Boolean = true,
    val showInstantFeedback: Boolean = false,
    val elapsedSeconds: Long = 0L,
    val isFinished: Boolean = false,
    val lastAttempt: QuizAttemptEntity? = null,
    val answerRecords: List<QuestionAnswerRecord> = emptyList()
)
