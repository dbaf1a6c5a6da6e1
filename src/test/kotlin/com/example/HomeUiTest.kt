/*
 * Drives MainActivity through Compose semantics under Robolectric to check Home's quiz list, quiz
 * deletion, and the events and gallery tabs against the seeded database. Each test waits for the
 * seed first and restarts the database afterwards, so every test starts from a fresh copy.
 * Assertions combine on-screen nodes, direct DAO reads of the same database, and the activity's
 * QuizViewModel, whose filteredQuizzes is the list the screen renders. Tags that carry a row id
 * are built from ids looked up by title, because the ids are assigned by the database.
 */
package com.example

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModelProvider
import com.example.data.local.AppDatabase
import com.example.ui.viewmodel.QuizViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The opt-in is needed because GlobalScope, a delicate coroutine API, is the scope passed to
 * getDatabase.
 */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class HomeUiTest {
    @get:Rule val rule: AppRule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter rather than a stored val, so each access reaches the instance that is current after
     * restartDatabase instead of a closed one.
     */
    private val db get() = AppDatabase.getDatabase(app, GlobalScope)

    @Before fun setUp() = rule.awaitSeed()

    @After fun tearDown() = restartDatabase()

    /**
     * single throws if the title is absent or appears twice, so a changed seed fails loudly.
     */
    private fun quizId(title: String) = runBlocking { db.quizDao().getAllQuizzesFlow().first().single { it.title == title }.id }

    private fun eventId(title: String) = runBlocking { db.eventGalleryDao().getAllEventsFlow().first().single { it.title == title }.id }

    private fun gone(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /**
     * ViewModelProvider on the activity returns the instance the screen already uses, so this
     * reads the live filter result.
     */
    private fun shownQuizzes() = ViewModelProvider(rule.activity)[QuizViewModel::class.java].filteredQuizzes.value.map { it.title }

    @Test fun searchAndSubjectChipsFilterTheSeededQuizzes() {
        rule.signInToHome("student", "password123")
        // All four seeded quizzes are listed before any filter is applied.
        rule.waitUntil { shownQuizzes().size == 4 }
        rule.type("quiz_search_input", "Cosmic")
        rule.waitUntil { shownQuizzes() == listOf("Cosmic Wonders & Solar System") }
        gone("Official General Quiz (Global Assessment)")
        rule.onNodeWithText("Cosmic Wonders & Solar System").assertExists()
        // The search is cleared first so that only the subject chip filters the list.
        rule.type("quiz_search_input", "")
        rule.tapTag("subject_chip_Science")
        rule.waitUntil { shownQuizzes() == listOf("Cosmic Wonders & Solar System") }
        rule.onNodeWithText("Cosmic Wonders & Solar System").assertExists()
    }

    @Test fun aDemoQuizIsDeletedAfterConfirmingWhileTheGeneralQuizIsRefused() {
        rule.signInToHome("student", "password123")
        rule.tapTag("delete_quiz_${quizId("Modern Tech & Computer Fundamentals")}")
        rule.tapTag("confirm_delete_quiz")
        gone("Modern Tech & Computer Fundamentals")
        // The general quiz is refused even after confirming, so the database keeps three of the
        // four seeded quizzes.
        rule.tapTag("delete_quiz_${quizId("Official General Quiz (Global Assessment)")}")
        rule.tapTag("confirm_delete_quiz")
        rule.waitForText("This quiz is permanent and cannot be deleted.")
        rule.onNodeWithText("Official General Quiz (Global Assessment)").assertExists()
        assertEquals(3, runBlocking { db.quizDao().getAllQuizzesFlow().first().size })
    }

    @Test fun startOpensTheGeneralQuizForAnEventWithoutOneAndEnrollShowsASnackbar() {
        rule.signInToHome("student", "password123")
        rule.tapTag("home_tab_events")
        val olympiad = eventId("Global Science & Space Olympiad")
        // A student sees neither the add button nor delete buttons for events.
        rule.onNodeWithTag("add_event_button").assertDoesNotExist()
        rule.onNodeWithTag("delete_event_$olympiad").assertDoesNotExist()
        // Starting an event without a linked quiz opens the general quiz, which has six questions.
        rule.tapTag("start_event_$olympiad")
        rule.waitForTag("play_question_text")
        rule.onNodeWithText("Official General Quiz (Global Assessment)").assertExists()
        rule.onNodeWithText("Question 1 of 6").assertExists()
        rule.tapTag("play_back_button")
        rule.tapTag("home_tab_events")
        rule.tapTag("enroll_event_$olympiad")
        // The snackbar names the event and repeats its date and time.
        rule.waitForText("Enrolled in 'Global Science & Space Olympiad'! Reminder set for Saturday • 10:00 AM.")
    }

    @Test fun anAdminAddsAndDeletesAnEventAndAGalleryItem() {
        // Signs in with the admin account, which is the only one allowed to add and delete events
        // and gallery items.
        rule.signInToHome("FCghtgbadmin", "2tgde")
        rule.tapTag("home_tab_events")
        rule.tapTag("add_event_button")
        rule.type("event_title_input", "Rivers Cup")
        rule.type("event_description_input", "Deltas and estuaries")
        rule.type("event_subject_input", "Geography")
        rule.type("event_date_input", "Monday • 9:00 AM")
        rule.type("event_duration_input", "15")
        rule.type("event_reward_input", "300")
        rule.tapTag("save_event_button")
        // Waits first for the row in the database, then for the dialog's input to disappear, and
        // only then for the list to show it.
        rule.waitUntil { runBlocking { db.eventGalleryDao().getAllEventsFlow().first() }.any { it.title == "Rivers Cup" } }
        rule.waitUntil(10_000) { rule.onAllNodesWithTag("event_title_input").fetchSemanticsNodes().isEmpty() }
        rule.waitForText("Rivers Cup")
        rule.tapTag("delete_event_${eventId("Rivers Cup")}")
        rule.tapTag("confirm_delete_event")
        gone("Rivers Cup")

        rule.tapTag("home_tab_gallery")
        rule.tapTag("add_gallery_button")
        rule.type("gallery_title_input", "River Maps")
        rule.type("gallery_category_input", "Geography")
        rule.type("gallery_description_input", "Maps of river basins")
        rule.type("gallery_tag_input", "New")
        rule.type("gallery_count_input", "8")
        rule.type("gallery_color_input", "#1565C0")
        rule.tapTag("save_gallery_button")
        rule.waitUntil { runBlocking { db.eventGalleryDao().getAllGalleryItemsFlow().first() }.any { it.title == "River Maps" } }
        rule.waitUntil(10_000) { rule.onAllNodesWithTag("gallery_title_input").fetchSemanticsNodes().isEmpty() }
        rule.waitForText("River Maps")
        val item = runBlocking { db.eventGalleryDao().getAllGalleryItemsFlow().first().single { it.title == "River Maps" } }
        // The typed "8" is stored as the integer card count.
        assertEquals(8, item.cardCount)
        rule.tapTag("delete_gallery_${item.id}")
        rule.tapTag("confirm_delete_gallery")
        gone("River Maps")
    }

    @Test fun tappingAGalleryItemShowsTheQuizzesOfItsCategory() {
        rule.signInToHome("student", "password123")
        rule.tapTag("home_tab_gallery")
        rule.onNodeWithTag("add_gallery_button").assertDoesNotExist()
        // This gallery item's category is Science, so the quiz list narrows to the Science quiz.
        rule.tapText("Visual Cellular Biology & Organelles")
        rule.waitForText("Filtering quizzes for gallery category: Science")
        rule.waitForText("Cosmic Wonders & Solar System")
        rule.waitUntil { shownQuizzes() == listOf("Cosmic Wonders & Solar System") }
    }
}
