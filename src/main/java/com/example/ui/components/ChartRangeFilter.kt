/*
 * Pairs each chart range choice with a label and a maximum attempt count.
 */
package com.example.ui.components

enum class ChartRangeFilter(val label: String, val limit: Int) {
    LAST_5("Last 5", 5),
    LAST_10("Last 10", 10),
    ALL("All", Int.MAX_VALUE)
}
