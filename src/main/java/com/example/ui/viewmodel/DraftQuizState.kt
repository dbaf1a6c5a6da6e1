/*
 * Holds an unsaved quiz's fields and its question list as one immutable value, with defaults
 * describing a blank draft.
 */
package com.example.ui.viewmodel

import com.example.data.local.QuestionEntity

data class DraftQuizState(
    val title: String = "",
    val subject: String = "General Knowledge",
    val description: String = "",
    val difficulty: String = "Medium",
    val questions: List<QuestionEntity> = emptyList(),
    val isGlobalAdmin: Boolean = false,
    val isPermanent: Boolean = false
)
