/*
 * Binds one quiz to a no-argument callback that stages it for deletion through setQuizToDelete.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.local.QuizEntity

class QuizDeleteHandler(val quiz: QuizEntity, val quizToDelete: MutableState<QuizEntity?>) : Function0<Unit> {
    override fun invoke() { deleteQuiz() }

    private fun deleteQuiz() { setQuizToDelete(quizToDelete, quiz) }
}
