package com.example.ui.viewmodel

import com.example.data.model.SubjectStat

/**
 * Sorts subject stats by quizzesTaken, largest first.
 */
class SubjectStatsDescendingComparator : Comparator<SubjectStat> {
    override fun compare(a: SubjectStat, b: SubjectStat): Int {
        return compareValues(b.quizzesTaken, a.quizzesTaken)
    }
}
