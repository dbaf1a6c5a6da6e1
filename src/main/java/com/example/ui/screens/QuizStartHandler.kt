/*
 * Binds one quiz to a no-argument callback that passes it to onStartQuiz.
 */
package com.example.ui.screens

import com.example.data.local.QuizEntity

class QuizStartHandler(val onStartQuiz: (QuizEntity) -> Unit, val quiz: QuizEntity) : Function0<Unit> {
    override fun invoke() { startQuiz() }

    private fun startQuiz() { onStartQuiz(quiz) }
}
