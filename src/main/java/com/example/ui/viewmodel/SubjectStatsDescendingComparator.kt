package com.example.ui.viewmodel

import com.example.data.model.SubjectStat

/**
 * Casts both arguments to SubjectStat, so other types throw. Sorts by quizzesTaken, largest first.
 */
class SubjectStatsDescendingComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val typeA = a as SubjectStat
        val typeB = b as SubjectStat
        return compareValues(typeB.quizzesTaken, typeA.quizzesTaken)
    }
}
