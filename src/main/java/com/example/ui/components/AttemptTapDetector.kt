/*
 * Handles single taps with the same even-spacing rounding as the drag handler, and also selects
 * index 0 when only one attempt exists.
 */
package com.example.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.example.data.local.QuizAttemptEntity

// Selects the attempt whose chart point is nearest to the tap position.
internal suspend fun PointerInputScope.detectAttemptTap(
    visibleAttempts: List<QuizAttemptEntity>,
    selectedAttemptIndex: MutableIntState
) {
    detectTapGestures(
        onTap = { offset ->
            val width = size.width
            val n = visibleAttempts.size
            if (n > 1) {
                val stepX = width / (n - 1)
                // A width of 400 and five attempts give a 100 px step, so a tap at x 40 becomes
                // 90/100, index 0, and a tap at x 60 becomes index 1.
                val raw = ((offset.x + stepX / 2) / stepX).toInt()
                selectedAttemptIndex.intValue = raw.coerceIn(0, n - 1)
            } else if (n == 1) {
                selectedAttemptIndex.intValue = 0
            }
        }
    )
}
