package com.example.ui.viewmodel

import com.example.data.local.QuizGalleryItemEntity

suspend fun addQuizGalleryItem(
    title: String,
    category: String,
    description: String,
    tag: String,
    cardCount: Int,
    colorHex: String,
    viewModel: QuizViewModel,
    onComplete: (Boolean) -> Unit
) {
    val trimmedTitle = title.trim()
    val trimmedDesc = description.trim()
    // A blank or whitespace-only tag falls back to "Curated".
    val finalTag = tag.ifBlank { "Curated" }
    val entity = QuizGalleryItemEntity(
        title = trimmedTitle,
        category = category,
        description = trimmedDesc,
        tag = finalTag,
        cardCount = cardCount,
        // The color string is passed through unchecked.
        bannerColorHex = colorHex
    )
    viewModel.repository.insertGalleryItem(entity)
    // If the insert throws, the callback never runs.
    onComplete(true)
}
