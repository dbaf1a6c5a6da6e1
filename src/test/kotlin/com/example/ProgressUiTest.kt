/*
 * Checks the progress screen against attempts written straight into the attempt table, so their
 * scores, timestamps and answer summaries are exact. attempt() builds one record per flag,
 * serialises the records with the app's Moshi as an AttemptSummary and inserts an entity for quiz
 * id 1; the row id it returns feeds the attempt_ and delete_attempt_ tags. The tests then read
 * stats, chart, review and deletion back from the screen.
 */
package com.example

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performTouchInput
import com.example.data.local.AppDatabase
import com.example.data.local.QuizAttemptEntity
import com.example.data.model.AttemptSummary
import com.example.data.model.QuestionAnswerRecord
import com.example.data.remote.GeminiApiClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class ProgressUiTest {
    @get:Rule val rule: AppRule = createAndroidComposeRule<MainActivity>()

    private val attempts get() = AppDatabase.getDatabase(app, GlobalScope).attemptDao()

    @Before fun setUp() = rule.awaitSeed()

    @After fun tearDown() = restartDatabase()

    /** Saves an attempt of the Cosmic quiz whose answers are right where [right] says so. */
    private fun attempt(vararg right: Boolean, minutesAgo: Long): Long {
        // Option 1 is always correct and the selection is 1 when right and 0 when wrong, so a
        // wrong record i shows "w$i" as the user's answer and "r$i" as the correct one.
        val records = right.mapIndexed { i, ok ->
            QuestionAnswerRecord(i, "Question $i?", listOf("w$i", "r$i", "x", "y"), if (ok) 1 else 0, 1, "")
        }
        val json = GeminiApiClient.moshi.adapter(AttemptSummary::class.java).toJson(AttemptSummary(records))
        val score = right.count { it }
        return runBlocking {
            // Two right answers out of four give 2 * 100f / 4 = 50f, and a minutesAgo of 30 puts
            // the timestamp 1,800,000 ms before now.
            attempts.insertAttempt(QuizAttemptEntity(quizId = 1, quizTitle = "Cosmic Wonders & Solar System", subject = "Science",
                score = score, totalQuestions = right.size, percentage = score * 100f / right.size,
                timestamp = System.currentTimeMillis() - minutesAgo * 60_000, answersSummaryJson = json))
        }
    }

    private fun showsTag(tag: String, text: String) = rule.show(hasTestTag(tag) and hasText(text, substring = true))

    @Test fun statsChartHistoryReviewAndDeleteFollowTheAttempts() {
        // 50% then 100% give an average of 75% and a +50% trend, and both attempts fall on the
        // same day, so the streak is 1.
        val older = attempt(true, false, true, false, minutesAgo = 30)
        val newer = attempt(true, true, true, true, minutesAgo = 10)
        rule.signInToHome("student", "password123")
        rule.tapTag("nav_item_progress")

        showsTag("stat_attempts", "2")
        showsTag("stat_average", "75%")
        showsTag("stat_streak", "1")
        showsTag("stat_trend", "+50% Strong Improvement trend")
        rule.show(hasTestTag("subject_stat_Science") and hasText("2 attempts", substring = true))

        // A click at the chart's left edge selects its first point, the older attempt with 2 of 4
        // right.
        rule.show(hasTestTag("progress_chart")).performTouchInput { click(centerLeft) }
        showsTag("chart_selection", "2/4 (50%)")
        showsTag("chart_point_count", "2 points")

        rule.tapTag("attempt_$older")
        rule.show(hasText("Attempt Review"))
        // In the older attempt question 1 was wrong, so its review shows w1 and r1.
        rule.show(hasText("Your answer: w1"))
        rule.show(hasText("Correct answer: r1"))
        rule.tapTag("close_review_button")
        rule.onNodeWithTag("close_review_button").assertDoesNotExist()

        rule.tapTag("delete_attempt_$newer")
        showsTag("stat_attempts", "1")
        rule.onNodeWithTag("attempt_$newer").assertDoesNotExist()

        // Five one-question attempts, 60 to 64 minutes old, bring the total to six; the LAST_5
        // range then plots only five of them.
        repeat(5) { attempt(true, minutesAgo = 60L + it) }
        showsTag("chart_point_count", "6 points")
        rule.tapTag("range_LAST_5")
        showsTag("chart_point_count", "5 points")
        rule.tapTag("range_ALL")
        showsTag("chart_point_count", "6 points")
        rule.tapTag("progress_back_button")
        rule.waitForTag("home_create_quiz_button")
    }

    @Test fun withoutAttemptsTheBaselineTextShows() {
        rule.signInToHome("student", "password123")
        rule.tapTag("home_progress_button")
        showsTag("stat_trend", "Take quizzes to establish your baseline score")
        rule.onNodeWithTag("stat_attempts").assertTextEquals("0")
    }
}
