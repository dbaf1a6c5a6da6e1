/*
 * Turns the current draft into a quiz record, saves it with its questions, clears the draft and
 * passes back the new id.
 */
package com.example.ui.viewmodel

import com.example.data.local.QuizEntity

suspend fun saveDraftQuiz(draft: DraftQuizState, viewModel: QuizViewModel, onSaved: (Long) -> Unit) {
    val quizEntity = QuizEntity(
        title = draft.title,
        subject = draft.subject,
        description = draft.description,
        difficulty = draft.difficulty,
        questionCount = draft.questions.size,
        isPermanent = draft.isPermanent,
        isGlobalAdmin = draft.isGlobalAdmin
    )
    val quizId = viewModel.repository.saveQuizWithQuestions(quizEntity, draft.questions)
    // The draft is cleared only after the save returns, so a save that throws keeps the draft.
    viewModel.clearDraft()
    onSaved(quizId)
}
