/*
 * Saves a new upcoming quiz event, built from form input, through the view model's repository and
 * then signals success.
 */
package com.example.ui.viewmodel

import com.example.data.local.QuizEventEntity

suspend fun addQuizEvent(
    title: String,
    description: String,
    subject: String,
    eventDate: String,
    durationMinutes: Int,
    rewardPoints: Int,
    viewModel: QuizViewModel,
    onComplete: (Boolean) -> Unit
) {
    // Participant count is a random value from 30 to 180 inclusive, and subject is stored without
    // trimming.
    val entity = QuizEventEntity(
        title = title.trim(),
        description = description.trim(),
        subject = subject,
        eventDate = eventDate.trim(),
        durationMinutes = durationMinutes,
        rewardPoints = rewardPoints,
        participantCount = (30..180).random(),
        status = "Upcoming"
    )
    viewModel.repository.insertEvent(entity)
    onComplete(true)
}
