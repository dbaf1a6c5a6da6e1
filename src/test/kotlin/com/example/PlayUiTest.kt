/*
 * Plays the seeded Cosmic quiz through the UI and checks the result screen, the per-question
 * review, retry, the progress screen's attempt count and the way back to Home. Options may be
 * shuffled, so playCosmic chooses each answer by its text instead of by its position.
 */
package com.example

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayUiTest {
    @get:Rule val rule: AppRule = createAndroidComposeRule<MainActivity>()

    @Before fun setUp() = rule.awaitSeed()

    @After fun tearDown() = restartDatabase()

    /** Plays the (shuffled) Cosmic quiz, choosing on each question the option that holds one of [answers]. */
    private fun playCosmic(vararg answers: String) {
        rule.waitForTag("play_question_text")
        // The quiz has four questions; for each one, first throws if no option index from 0 to 3
        // holds any of the given answers, and the last step taps finish instead of next.
        repeat(4) { step ->
            val option = (0..3).first { i ->
                answers.any { rule.onAllNodes(hasTestTag("option_$i") and hasText(it, substring = true)).fetchSemanticsNodes().isNotEmpty() }
            }
            rule.tapTag("option_$option")
            rule.tapTag(if (step < 3) "play_next_button" else "play_finish_button")
        }
        rule.waitForTag("result_score")
    }

    @Test fun playingShowsTheScoreAndReviewAndTheResultLeadsToRetryProgressAndHome() {
        rule.signInToHome("student", "password123")
        rule.tapText("Cosmic Wonders & Solar System")
        playCosmic("Saturn", "Hydrogen", "8 seconds", "Pluto")
        // "8 seconds" is the only wrong answer, so 3 of 4 gives 75%.
        rule.onNodeWithTag("result_score").assertTextEquals("3 / 4")
        rule.onNodeWithTag("result_percentage").assertTextEquals("75%")
        // The review marks the missed question as Wrong next to its explanation.
        rule.show(hasText("light from the Sun", substring = true) and hasAnySibling(hasText("Wrong")))
        rule.show(hasText("Your answer: 8 seconds"))

        rule.tapTag("result_retry_button")
        rule.onNodeWithTag("result_score").assertDoesNotExist()
        playCosmic("Saturn", "Hydrogen", "8 minutes", "Pluto")
        rule.onNodeWithTag("result_score").assertTextEquals("4 / 4")
        rule.tapTag("result_progress_button")
        // Two attempts exist at this point: the first play and the retry.
        rule.show(hasTestTag("stat_attempts") and hasText("2"))

        rule.tapTag("nav_item_quizzes")
        rule.tapText("Cosmic Wonders & Solar System")
        // Every answer here is wrong, giving 0%.
        playCosmic("Jupiter", "Helium", "80 minutes", "Ceres")
        rule.onNodeWithTag("result_percentage").assertTextEquals("0%")
        rule.tapTag("result_home_button")
        rule.waitForTag("home_create_quiz_button")
    }
}
