/*
 * Immutable holder grouping baseline, latest and average scores with improvement percentage, trend
 * summary and attempt count.
 */
package com.example.ui.viewmodel

data class ScoreImprovementData(
    val improvementPercentage: Float,
    val isImproving: Boolean,
    val baselineScore: Float,
    val latestScore: Float,
    val averageScore: Float,
    val trendSummary: String,
    val attemptsCount: Int,
)
