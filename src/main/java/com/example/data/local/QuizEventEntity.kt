/*
 * Room row type for a quiz event, stored in the quiz_events table.
 */
package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only title, subject and eventDate have no defaults; id 0 lets Room assign the key on insert.
 */
@Entity(tableName = "quiz_events")
data class QuizEventEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val title: String,
    val description: String = "",
    val subject: String,
    val eventDate: String,
    val durationMinutes: Int = 20,
    val rewardPoints: Int = 500,
    val participantCount: Int = 42,
    val status: String = "Upcoming",
    val associatedQuizId: Long? = null,
    val isPermanent: Boolean = false,
    val isGeneral: Boolean = false,
    val createdAt: Long = System.currentTimeMillis()
)
