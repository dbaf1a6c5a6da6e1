/*
 * Starts a quiz for an event through the view model and routes the two outcomes: a produced quiz
 * goes to onStartQuiz, and an error string becomes a snackbar.
 */
package com.example.ui.screens

import androidx.compose.material3.SnackbarHostState
import com.example.data.local.QuizEntity
import com.example.data.local.QuizEventEntity
import com.example.ui.viewmodel.QuizViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EventQuizStartHandler(val viewModel: QuizViewModel, val onStartQuiz: (QuizEntity) -> Unit, val coroutineScope: CoroutineScope, val snackbarHostState: SnackbarHostState) : Function1<QuizEventEntity, Unit> {
    /**
     * startEventQuiz takes the event, then the success callback, then the failure callback; only
     * the failure path launches a coroutine, because showSnackbar suspends.
     */
    override fun invoke(event: QuizEventEntity) { viewModel.startEventQuiz(event, { newQuiz ->
        onStartQuiz(newQuiz)
    }, { error ->
        coroutineScope.launch { snackbarHostState.showSnackbar(error) }
    }) }
}
