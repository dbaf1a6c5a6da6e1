/*
 * Turns a tap on a gallery item into a quiz list filtered by that item's category: it sets the
 * view model's subject filter, switches to the quizzes tab, then announces the filter.
 */
package com.example.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.example.data.local.QuizGalleryItemEntity
import com.example.ui.viewmodel.QuizViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GalleryFilterHandler(val viewModel: QuizViewModel, val coroutineScope: CoroutineScope, val selectedTab: MutableState<HomeTab>, val snackbarHostState: SnackbarHostState) : Function1<QuizGalleryItemEntity, Unit> {
    override fun invoke(galleryItem: QuizGalleryItemEntity) {
        viewModel.setSubjectFilter(galleryItem.category)
        setSelectedTab(selectedTab, HomeTab.QUIZZES)
        // The snackbar is launched last and runs asynchronously, so the filter and tab change do
        // not wait for it.
        coroutineScope.launch { snackbarHostState.showSnackbar("Filtering quizzes for gallery category: ${galleryItem.category}") }
    }
}
