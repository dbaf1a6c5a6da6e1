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
    // A blank or whitespace-only tag falls back to "Curated", and that result is stored in the
    // icon field rather than a tag field.
    val finalTag = tag.ifBlank { "Curated" }
    // The color string is passed through unchecked, and category is saved as subject.
    val resolvedBg = colorHex
    val entity = QuizGalleryItemEntity(
        title = trimmedTitle,
        subject = category,
        description = trimmedDesc,
        icon = finalTag,
        cardCount = cardCount,
        bgColor = resolvedBg
    )
    viewModel.repository.insertGalleryItem(entity)
    // If the insert throws, the callback never runs.
    onComplete(true)
}
