/*
 * Exercises QuizViewModel directly on the app's real database, with no UI. Its methods report
 * asynchronously, through callbacks or state flows, so await turns a callback into a return value
 * and waitFor runs the main looper until a condition holds. setUp waits for the four seeded
 * quizzes before any test runs. The tests cover sign-up and sign-in messages, Google sign-in,
 * playing and saving an attempt, shuffling, admin-only event and gallery changes, the choice of
 * quiz for an event, the progress calculations and the plain filteredQuizzes function.
 */
package com.example

import com.example.data.local.AppDatabase
import com.example.data.local.QuizAttemptEntity
import com.example.data.local.QuizEntity
import com.example.data.local.QuizEventEntity
import com.example.ui.viewmodel.QuizViewModel
import com.example.ui.viewmodel.filteredQuizzes
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class ViewModelTest {
    private lateinit var vm: QuizViewModel

    @Before fun setUp() {
        vm = QuizViewModel(app)
        waitFor { runBlocking { vm.repository.allQuizzes.first().size == 4 } }
    }

    @After fun tearDown() = restartDatabase()

    /** Runs an action that reports through a callback and returns what it reported. */
    private fun <T> await(action: ((T) -> Unit) -> Unit): T {
        // null means nothing has been reported yet, so await needs the action to report a non-null
        // value or the wait times out.
        var result: T? = null
        action { result = it }
        waitFor { result != null }
        return result!!
    }

    private fun quiz(title: String) = runBlocking { vm.repository.allQuizzes.first().single { it.title == title } }

    @Test fun signUpAndSignInReportTheCodesMessages() {
        // A blank user name is rejected, and the reason is published in authError.
        assertFalse(await { vm.signUp(" ", "A", "B", "2000-01-01", "S", "pass1", it) })
        assertEquals("Please enter a valid user name.", vm.authError.value)
        // "abc" has 3 characters, one fewer than the minimum of 4.
        assertFalse(await { vm.signUp("river", "A", "B", "2000-01-01", "S", "abc", it) })
        assertEquals("Password must be at least 4 characters.", vm.authError.value)
        // A successful sign-up also signs the user in, joining first and last name into fullName.
        assertTrue(await { vm.signUp("river", "Ada", "Nile", "2000-01-01", "Delta School", "pass1", it) })
        assertEquals("Ada Nile", vm.currentUser.value!!.fullName)
        vm.signOut()
        assertFalse(vm.isLoggedIn.value)
        // A taken user name is refused even when every other field differs.
        assertFalse(await { vm.signUp("river", "A", "B", "", "", "pass2", it) })
        assertEquals("User name 'river' is already taken.", vm.authError.value)

        // Sign-in errors: empty name, empty password, wrong password for an existing user, then an
        // unknown user.
        assertFalse(await { vm.signIn("", "pass1", it) })
        assertEquals("Please enter your user name.", vm.authError.value)
        assertFalse(await { vm.signIn("river", "", it) })
        assertEquals("Please enter your password.", vm.authError.value)
        assertFalse(await { vm.signIn("river", "wrong", it) })
        assertEquals("Incorrect password. Please try again.", vm.authError.value)
        assertFalse(await { vm.signIn("nobody", "pass1", it) })
        assertEquals("User not found. Please check username or Sign Up.", vm.authError.value)
        assertTrue(await { vm.signIn("river", "pass1", it) })
        assertTrue(vm.isLoggedIn.value)
        assertEquals("Delta School", vm.currentUser.value!!.schoolName)
    }

    @Test fun googleSignInUsesTheLocalGoogleUserWithoutAdminRights() {
        assertTrue(await { vm.signInWithGoogle(it) })
        val user = vm.currentUser.value!!
        assertEquals("google_user", user.userName)
        assertTrue(user.isGoogleUser)
        assertFalse(user.isAdmin)
        // A second Google sign-in reuses the same local user instead of creating another.
        assertTrue(await { vm.signInWithGoogle(it) })
        assertEquals(user.id, vm.currentUser.value!!.id)
    }

    @Test fun finishingAQuizSavesTheAttemptWithScoreAndAnswerRecords() {
        vm.startQuiz(quiz("Cosmic Wonders & Solar System"))
        waitFor { vm.playState.value.questions.size == 4 }
        // Saturn (right), Hydrogen (right), 8 seconds (wrong), Pluto (right); the second answer is
        // changed after going back.
        listOf(1, 0, 0).forEach { vm.selectOption(it); vm.nextQuestion() }
        vm.selectOption(2)
        // Going back twice lands on question index 1, which shows instant feedback because it was
        // already answered.
        vm.previousQuestion(); vm.previousQuestion()
        assertEquals(1, vm.playState.value.currentQuestionIndex)
        assertTrue(vm.playState.value.showInstantFeedback)
        vm.selectOption(2)
        // Finishing from question 2 still scores all four stored answers: 3 of 4 gives 75f.
        vm.finishQuiz()
        waitFor { vm.playState.value.isFinished }

        val attempt = vm.playState.value.lastAttempt!!
        assertEquals(3, attempt.score)
        assertEquals(4, attempt.totalQuestions)
        assertEquals(75f, attempt.percentage)
        // The saved row equals the in-memory last attempt.
        assertEquals(attempt, runBlocking { vm.repository.getAttemptById(attempt.id) })
        vm.loadAttemptReview(attempt)
        val records = vm.selectedAttemptSummary.value!!.records
        assertEquals(listOf(true, true, false, true), records.map { it.isCorrect })
        assertEquals("8 seconds", records[2].options[records[2].selectedIndex])
        // The records read back from the saved summary equal the play state's records.
        assertEquals(vm.playState.value.answerRecords, records)

        // A retry starts from this finished state: it must not look finished while questions load.
        vm.startQuiz(quiz("Cosmic Wonders & Solar System"), shuffle = true)
        assertFalse(vm.playState.value.isFinished)
        assertEquals(null, vm.playState.value.lastAttempt)
    }

    @Test fun startQuizShufflesOnlyWhenAsked() {
        val cosmic = quiz("Cosmic Wonders & Solar System")
        val inOrder = runBlocking { vm.repository.getQuestionsForQuiz(cosmic.id) }
        // Without shuffle the questions keep the repository's order.
        vm.startQuiz(cosmic)
        waitFor { vm.playState.value.questions.isNotEmpty() }
        assertEquals(inOrder, vm.playState.value.questions)
        // Eight shuffled starts, each waited on until questions are loaded with elapsedSeconds
        // back at 0, and reset between starts; with 4 questions there are 24 orders, so all eight
        // matching the original has a chance of 1 in 24^8.
        val orders = (1..8).map {
            vm.startQuiz(cosmic, shuffle = true)
            waitFor { vm.playState.value.questions.isNotEmpty() && vm.playState.value.elapsedSeconds == 0L }
            vm.playState.value.questions.also { vm.resetPlayState() }
        }
        assertTrue(orders.all { it.toSet() == inOrder.toSet() })
        assertTrue(orders.any { it != inOrder })
    }

    @Test fun onlyAnAdminAddsAndDeletesEventsAndGalleryItems() {
        assertTrue(await { vm.signIn("student", "password123", it) })
        // The student is refused both additions.
        assertFalse(await { vm.addQuizEvent("Quiz Night", "d", "Science", "Friday", onComplete = it) })
        assertFalse(await { vm.addQuizGalleryItem("Maps", "Geography", "d", onComplete = it) })
        vm.signOut()

        assertTrue(await { vm.signIn("FCghtgbadmin", "2tgde", it) })
        // The title is trimmed, so " Quiz Night " is found as "Quiz Night"; 30 and 700 are the
        // duration and reward.
        assertTrue(await { vm.addQuizEvent(" Quiz Night ", "d", "Science", "Friday", 30, 700, it) })
        val event = runBlocking { vm.repository.allEvents.first() }.single { it.title == "Quiz Night" }
        assertEquals("Upcoming", event.status)
        assertEquals(30, event.durationMinutes)
        // The participant count is only checked to be between 30 and 180.
        assertTrue(event.participantCount in 30..180)
        // A blank tag " " is stored as "Curated".
        assertTrue(await { vm.addQuizGalleryItem("Maps", "Geography", "d", " ", 9, "#123456", it) })
        val item = runBlocking { vm.repository.allGalleryItems.first() }.single { it.title == "Maps" }
        assertEquals("Curated", item.tag)
        assertEquals("#123456", item.bannerColorHex)

        assertTrue(await { vm.deleteQuizEvent(event.id, it) })
        val general = runBlocking { vm.repository.getGeneralEvent()!! }
        // The general event cannot be deleted.
        assertFalse(await { vm.deleteQuizEvent(general.id, it) })
        // This delete reports nothing back, so the test polls the database.
        vm.deleteQuizGalleryItem(item.id)
        waitFor { runBlocking { vm.repository.allGalleryItems.first().none { it.id == item.id } } }
    }

    @Test fun eventQuizIsTheLinkedOneElseTheGeneralOneElseAnError() {
        val cosmic = quiz("Cosmic Wonders & Solar System")
        val general = runBlocking { vm.repository.getGeneralQuiz()!! }
        // The success and error callbacks both go to done, so the result is either a quiz or an
        // error message.
        fun start(event: QuizEventEntity): Any = await { done -> vm.startEventQuiz(event, { done(it) }, { done(it) }) }
        val event = QuizEventEntity(title = "E", subject = "S", eventDate = "D")
        assertEquals(cosmic, start(event.copy(associatedQuizId = cosmic.id)))
        assertEquals(general, start(event))
        // An associated id with no matching quiz falls back to the general quiz.
        assertEquals(general, start(event.copy(associatedQuizId = 9999)))
        // Deleting the general quiz through the DAO reaches the error branch.
        runBlocking { AppDatabase.getDatabase(app, GlobalScope).quizDao().deleteQuiz(general.id) }
        assertEquals("Assessment for this event is being prepared.", start(event))
    }

    /**
     * Only subject, percentage and timestamp vary; the score stays 0.
     */
    private fun attempt(subject: String, percentage: Float, timestamp: Long) = QuizAttemptEntity(
        quizId = 1, quizTitle = subject, subject = subject, score = 0, totalQuestions = 4,
        percentage = percentage, timestamp = timestamp
    )

    @Test fun scoreImprovementStreakAndSubjectStats() {
        assertEquals("Take quizzes to establish your baseline score", vm.calculateScoreImprovement(emptyList()).trendSummary)
        val one = vm.calculateScoreImprovement(listOf(attempt("Math", 60f, 1)))
        assertEquals("Baseline recorded at 60%", one.trendSummary)
        assertEquals(1, one.attemptsCount)
        // The list is given newest first, yet the baseline is 50 and the latest 100, so attempts
        // are ordered by timestamp, not by list position; the average is (100 + 50) / 2 = 75.
        val rising = vm.calculateScoreImprovement(listOf(attempt("Math", 100f, 2), attempt("Math", 50f, 1)))
        assertEquals("+50% Strong Improvement trend", rising.trendSummary)
        assertEquals(50f, rising.baselineScore)
        assertEquals(100f, rising.latestScore)
        assertEquals(75f, rising.averageScore)
        // The change from oldest to newest sets the wording: +50 is a strong improvement, +10 a
        // progression, -20 a variance, and 0 reports consistent mastery.
        assertEquals("+10% Score Progression", vm.calculateScoreImprovement(listOf(attempt("M", 50f, 1), attempt("M", 60f, 2))).trendSummary)
        val falling = vm.calculateScoreImprovement(listOf(attempt("M", 80f, 1), attempt("M", 60f, 2)))
        assertEquals("-20% Score Variance", falling.trendSummary)
        assertFalse(falling.isImproving)
        assertEquals("Consistent 70% mastery", vm.calculateScoreImprovement(listOf(attempt("M", 70f, 1), attempt("M", 70f, 2))).trendSummary)

        val day = 24 * 60 * 60 * 1000L
        val noon = java.util.Calendar.getInstance().apply { set(2026, 0, 10, 12, 0) }.timeInMillis
        assertEquals(0, vm.calculateStreak(emptyList()))
        // Two attempts on one day and one on the next day count as a streak of 2, so days are
        // counted, not attempts.
        assertEquals(2, vm.calculateStreak(listOf(attempt("M", 1f, noon), attempt("M", 1f, noon + 1000), attempt("M", 1f, noon + day))))

        // Subjects come out sorted by name; Math averages (50 + 100) / 2 = 75 with a best of 100.
        val stats = vm.getSubjectStats(listOf(attempt("Math", 50f, 1), attempt("Math", 100f, 2), attempt("Art", 90f, 3)))
        assertEquals(listOf("Art", "Math"), stats.map { it.subject })
        assertEquals(2, stats[1].quizzesTaken)
        assertEquals(75f, stats[1].averageScore)
        assertEquals(100f, stats[1].bestScore)
    }

    @Test fun filteredQuizzesMatchSubjectAndQueryInTitleDescriptionOrSubject() {
        val quizzes = listOf(
            QuizEntity(title = "Rivers", subject = "Geography", description = "Deltas"),
            QuizEntity(title = "Cells", subject = "Science", description = "Biology basics"),
        )
        // "All" with a blank query keeps every quiz, and subject and query are matched without
        // regard to case.
        assertEquals(quizzes, filteredQuizzes(quizzes, "All", " "))
        assertEquals(listOf(quizzes[1]), filteredQuizzes(quizzes, "science", ""))
        assertEquals(listOf(quizzes[0]), filteredQuizzes(quizzes, "All", "delta"))
        assertEquals(listOf(quizzes[1]), filteredQuizzes(quizzes, "All", "BIO"))
        assertEquals(listOf(quizzes[0]), filteredQuizzes(quizzes, "All", "geog"))
        // Both the subject and the query must match, so a Geography filter with "cells" gives
        // nothing.
        assertEquals(emptyList<QuizEntity>(), filteredQuizzes(quizzes, "Geography", "cells"))
    }
}
