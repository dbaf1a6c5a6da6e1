/*
 * Handles a delete request for a quiz event: permanent or general events are refused with a
 * snackbar, and any other event is staged for deletion through the shared eventToDelete state.
 */
package com.example.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.example.data.local.QuizEventEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DeleteEventHandler(val coroutineScope: CoroutineScope, val snackbarHostState: SnackbarHostState, val eventToDelete: MutableState<QuizEventEntity?>) : Function1<QuizEventEntity, Unit> {
    override fun invoke(event: QuizEventEntity) {
        // Permanent and general events are never offered for deletion
        if (event.isPermanent || event.isGeneral) {
            // showSnackbar suspends, so it runs in a launched coroutine and invoke returns at
            // once, leaving eventToDelete unchanged.
            coroutineScope.launch { snackbarHostState.showSnackbar("Official General Quiz Event is permanent and cannot be deleted.") }
        } else {
            setEventToDelete(eventToDelete, event)
        }
    }
}
