/*
 * Supplies a comparator over attempt timestamps, so attempts can be sorted in time order.
 */
package com.example.ui.viewmodel

import com.example.data.local.QuizAttemptEntity

/**
 * Orders attempts by timestamp, oldest first.
 */
class CalculateScoreImprovementComparator : Comparator<QuizAttemptEntity> {
    override fun compare(a: QuizAttemptEntity, b: QuizAttemptEntity): Int {
        // Equal timestamps return 0, so a stable sort keeps their input order.
        return compareValues(a.timestamp, b.timestamp)
    }
}
