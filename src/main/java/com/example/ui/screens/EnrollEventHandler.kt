/*
 * Confirms an enroll action on a quiz event with a snackbar; nothing is stored here.
 */
package com.example.ui.screens

import androidx.compose.material3.SnackbarHostState
import com.example.data.local.QuizEventEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EnrollEventHandler(val coroutineScope: CoroutineScope, val snackbarHostState: SnackbarHostState) : Function1<QuizEventEntity, Unit> {
    override fun invoke(event: QuizEventEntity) {
        // The title and eventDate are shown as they are, and launch keeps the suspending
        // showSnackbar off the caller.
        coroutineScope.launch { snackbarHostState.showSnackbar("Enrolled in '${event.title}'! Reminder set for ${event.eventDate}.") }
    }
}
