package com.example.data.model

// Model class for subject performance aggregation in stats
data class SubjectStat(
    val subject: String,
    val quizzesTaken: Int,
    val averageScore: Float,
    val bestScore: Float
)
