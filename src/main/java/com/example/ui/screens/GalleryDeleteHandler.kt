/*
 * Stages a gallery item for deletion by passing it, with the shared galleryToDelete state, to
 * setGalleryToDelete.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.local.QuizGalleryItemEntity

class GalleryDeleteHandler(val galleryToDelete: MutableState<QuizGalleryItemEntity?>) : Function1<QuizGalleryItemEntity, Unit> {
    override fun invoke(item: QuizGalleryItemEntity) { setGalleryToDelete(galleryToDelete, item) }
}
