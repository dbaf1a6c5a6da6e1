/*
 * Turns each drag event over the chart into an attempt index, assuming points are spread evenly
 * across the full width; with fewer than two attempts a drag leaves the selection untouched.
 */
package com.example.ui.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.example.data.local.QuizAttemptEntity

// Selects the attempt whose chart point is nearest to the drag position.
internal suspend fun PointerInputScope.detectAttemptDrag(
    visibleAttempts: List<QuizAttemptEntity>,
    selectedAttemptIndex: MutableIntState
) {
    detectDragGestures(
        onDrag = { change, _ ->
            change.consume()
            val width = size.width
            val n = visibleAttempts.size
            if (n > 1) {
                val stepX = width / (n - 1)
                // Adding half a step before truncating rounds to the nearest point: a width of 300
                // and four attempts give a step of 100, so x 160 becomes 210/100, which is index
                // 2.
                val raw = ((change.position.x + stepX / 2) / stepX).toInt()
                selectedAttemptIndex.intValue = raw.coerceIn(0, n - 1)
            }
        }
    )
}
