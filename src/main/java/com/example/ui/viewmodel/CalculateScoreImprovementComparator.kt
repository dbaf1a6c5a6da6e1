package com.example.ui.viewmodel

import com.example.data.local.QuizAttemptEntity

/**
 * Casts both arguments to QuizAttemptEntity, so any other element type throws ClassCastException.
 * Orders by timestamp, oldest first.
 */
class CalculateScoreImprovementComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val typeA = a as QuizAttemptEntity
        val typeB = b as QuizAttemptEntity
        return compareValues(typeA.timestamp, typeB.timestamp)
    }
}
