/*
 * Exercises quiz creation end to end: a quiz built by hand, a quiz generated from typed notes, and
 * drafts filled from a picked image and from a picked PDF. Each test signs in, opens the create
 * screen from home and works through it by tags. It then reads the database directly, through the
 * quizzes property or the quiz DAO, to check what was stored. tearDown restarts the database, so
 * the count the first test asserts before saving is the 4 seeded quizzes.
 */
package com.example

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import com.example.data.local.AppDatabase
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class CreateUiTest {
    @get:Rule val rule: AppRule = createAndroidComposeRule<MainActivity>()

    /**
     * This is a getter, not a stored value. Each read blocks for a fresh first emission of the
     * quiz list, which is what lets waitUntil poll it.
     */
    private val quizzes get() = runBlocking { AppDatabase.getDatabase(app, GlobalScope).quizDao().getAllQuizzesFlow().first() }

    @Before fun setUp() {
        startGeminiStandIn()
        rule.awaitSeed()
    }

    @After fun tearDown() = restartDatabase()

    /**
     * options needs at least four entries. The letters a to d map to indices 0 to 3, so options[1]
     * goes into option_b_input. correct is the index tapped as correct_option_N.
     */
    private fun addQuestion(text: String, options: List<String>, correct: Int) {
        rule.type("question_text_input", text)
        "abcd".forEachIndexed { i, letter -> rule.type("option_${letter}_input", options[i]) }
        rule.tapTag("correct_option_$correct")
        rule.type("explanation_input", "Because $text")
        rule.tapTag("add_question_button")
    }

    @Test fun aQuizMadeByHandIsSavedOnlyWithATitleAndPlaysWithItsQuestions() {
        rule.signInToHome("FCghtgbadmin", "2tgde")
        rule.tapTag("home_create_quiz_button")
        addQuestion("Longest river?", listOf("Nile", "Rhine", "Seine", "Po"), 0)
        rule.tapTag("save_quiz_button")
        // Without a title the save is refused: the title field is still shown, and the count stays
        // at the 4 seeded quizzes.
        rule.onNodeWithTag("quiz_title_input").assertExists()
        assertEquals(4, quizzes.size)

        rule.type("quiz_title_input", "Rivers")
        rule.type("quiz_subject_input", "Geography")
        addQuestion("Widest river?", listOf("Thames", "Amazon", "Tiber", "Elbe"), 2)
        addQuestion("Delete me", listOf("a", "b", "c", "d"), 3)
        // This edits question index 1 (Widest river?) and marks option 1 correct in place of its
        // earlier answer 2. Removing index 2 then drops Delete me. That leaves 2 questions with
        // answers 0 and 1, as asserted below.
        rule.tapTag("edit_question_1")
        rule.tapTag("correct_option_1")
        rule.tapTag("add_question_button")
        rule.tapTag("remove_question_2")
        rule.tapTag("global_quiz_switch")
        rule.tapTag("save_quiz_button")

        rule.waitForTag("home_create_quiz_button")
        rule.waitUntil(10_000) { quizzes.any { it.title == "Rivers" } }
        val saved = quizzes.single { it.title == "Rivers" }
        assertTrue(saved.isGlobalAdmin)
        assertEquals(2, saved.questionCount)
        rule.tapText("Rivers")
        rule.waitForText("Question 1 of 2")
        val questions = runBlocking { AppDatabase.getDatabase(app, GlobalScope).quizDao().getQuestionsForQuiz(saved.id) }
        assertEquals(listOf("Longest river?" to 0, "Widest river?" to 1), questions.map { it.questionText to it.correctOptionIndex })
    }

    private val notes = "Rivers carry sediment to the sea. Deltas form where rivers slow down."

    @Test fun withoutAKeyGenerationFailsAndWithAKeyTheNotesBecomeADraftThatIsSaved() {
        rule.signInToHome("student", "password123")
        rule.tapTag("home_create_quiz_button")
        rule.type("ai_notes_input", notes)
        rule.tapTag("generate_text_button")
        // No key has been saved yet, so generation must fail with this message before a key is
        // entered.
        rule.waitForText("Gemini API key is missing", substring = true)
        rule.tapTag("dismiss_generation_error")

        rule.type("api_key_input", "test-key")
        rule.tapTag("save_api_key_button")
        // Saving the key hides its input field, which shows the key was accepted.
        rule.onNodeWithTag("api_key_input").assertDoesNotExist()
        rule.type("ai_count_input", "3")
        rule.tapTag("generate_text_button")
        rule.waitForText("Questions (3)")
        rule.show(hasText("Fill in the blank", substring = true))
        rule.type("quiz_title_input", "River notes")
        rule.tapTag("save_quiz_button")
        rule.waitUntil(10_000) { quizzes.any { it.title == "River notes" && it.questionCount == 3 } }
        val saved = quizzes.single { it.title == "River notes" }
        val texts = runBlocking { AppDatabase.getDatabase(app, GlobalScope).quizDao().getQuestionsForQuiz(saved.id) }
        // Each stored correct answer must be non-blank and must occur in the notes text, as
        // fill-in-the-blank questions built from those sentences would.
        assertTrue(texts.all { q -> q.getOptionsList()[q.correctOptionIndex].let { it.isNotBlank() && notes.contains(it) } })
    }

    /** Answers the screen's pending file picker with [file]. */
    private fun pick(file: File) {
        val activity = rule.activity
        // Tapping a pick button started an activity for result. This takes that request from
        // Robolectric's shadow and answers it with RESULT_OK and the file's URI. It then waits for
        // idle so the screen handles the result.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        rule.waitForIdle()
    }

    @Test fun aPickedImageAndAPickedPdfEachFillTheDraft() {
        rule.signInToHome("student", "password123")
        rule.tapTag("home_create_quiz_button")
        rule.type("api_key_input", "test-key")
        rule.tapTag("save_api_key_button")
        rule.type("ai_notes_input", "Label the parts of the river basin")

        val image = File(app.cacheDir, "basin.png")
        // Writes a real 40 by 30 PNG into the cache. The assertion below still expects image/jpeg
        // in the draft.
        image.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        rule.tapTag("pick_image_button")
        pick(image)
        rule.show(hasText("image/jpeg", substring = true))

        // The file holds only a PDF header, a comment line and the end marker. That is enough for
        // the draft to report application/pdf with no generation error.
        val pdf = File(app.cacheDir, "notes.pdf").apply { writeText("%PDF-1.4\n% river notes\n%%EOF\n") }
        rule.tapTag("pick_pdf_button")
        pick(pdf)
        rule.show(hasText("application/pdf", substring = true))
        rule.onNodeWithTag("generation_error").assertDoesNotExist()
    }
}
