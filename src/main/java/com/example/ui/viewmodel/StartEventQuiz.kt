/*
 * Chooses the quiz an event should start and passes it to onStart: the event's linked quiz when
 * its id is positive, otherwise the general quiz, and onError with a fixed message when neither
 * exists. One of the two callbacks runs once per call.
 */
package com.example.ui.viewmodel

import com.example.data.local.QuizEntity
import com.example.data.local.QuizEventEntity

suspend fun startEventQuiz(
    event: QuizEventEntity,
    viewModel: QuizViewModel,
    onStart: (QuizEntity) -> Unit,
    onError: (String) -> Unit
) {
    // A null, zero or negative id means no linked quiz.
    val quizToStart = if (event.associatedQuizId != null && event.associatedQuizId > 0) {
        viewModel.repository.getQuizById(event.associatedQuizId)
    } else if (event.isGeneral) {
        viewModel.repository.getGeneralQuiz()
    } else {
        null
    }

    if (quizToStart != null) {
        onStart(quizToStart)
    } else {
        // Fall back to the general quiz when the event has no usable quiz of its own
        val generalQuiz = viewModel.repository.getGeneralQuiz()
        if (generalQuiz != null) {
            onStart(generalQuiz)
        } else {
            onError("Assessment for this event is being prepared.")
        }
    }
}
