package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "quizzes")
data class QuizEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val title: String,
    val subject: String,
    val description: String = "",
    val difficulty: String = "Medium",
    val createdAt: Long = System.currentTimeMillis(),
    val questionCount: Int = 0,
    val isPermanent: Boolean = false,
    val isGeneral: Boolean = false,
    val isGlobalAdmin: Boolean = false
)
