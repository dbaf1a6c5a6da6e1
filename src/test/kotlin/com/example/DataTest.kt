/*
 * Tests the Room database and QuizRepository without the UI. open gets the database through
 * AppDatabase.getDatabase, seeded waits until the quiz list holds the 4 seeded quizzes, and
 * tearDown restarts the database between tests. The tests cover the first-start seed and the
 * repair pass on a later start. They also cover saving, reordering and deleting a quiz with its
 * questions, and the rule that general or permanent quizzes and events refuse deletion.
 */
package com.example

import com.example.data.local.AppDatabase
import com.example.data.local.QuestionEntity
import com.example.data.local.QuizEntity
import com.example.data.local.QuizEventEntity
import com.example.data.repository.QuizRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataTest {
    private val scope = CoroutineScope(Dispatchers.IO)

    private fun open(): AppDatabase = AppDatabase.getDatabase(app, scope)

    private fun repository(db: AppDatabase) =
        QuizRepository(db.quizDao(), db.attemptDao(), db.userDao(), db.eventGalleryDao())

    /**
     * The tests read seeded data only after this polling sees the quiz count reach 4.
     */
    private fun seeded(db: AppDatabase): AppDatabase = db.also {
        waitFor { runBlocking { db.quizDao().getAllQuizzesFlow().first().size == 4 } }
    }

    @After fun tearDown() = restartDatabase()

    @Test fun firstStartSeedsAndLaterStartsRepairWithoutDuplicates() = runBlocking {
        val db = seeded(open())
        val users = db.userDao()
        // The expected seed is 2 users and a permanent general quiz with 6 questions. It also has
        // 3 other quizzes of 4 questions each, 3 events whose general one points at the general
        // quiz, and 3 gallery items.
        assertEquals("2tgde", users.getUserByUsername("FCghtgbadmin")!!.password)
        assertEquals("password123", users.getUserByUsername("student")!!.password)
        val quizzes = db.quizDao().getAllQuizzesFlow().first()
        val general = quizzes.single { it.isGeneral }
        assertTrue(general.isPermanent)
        assertEquals(6, db.quizDao().getQuestionsForQuiz(general.id).size)
        quizzes.filter { !it.isGeneral }.forEach { assertEquals(4, db.quizDao().getQuestionsForQuiz(it.id).size) }
        val events = db.eventGalleryDao().getAllEventsFlow().first()
        assertEquals(3, events.size)
        assertEquals(general.id, events.single { it.isGeneral }.associatedQuizId)
        assertEquals(3, db.eventGalleryDao().getAllGalleryItemsFlow().first().size)

        // Damage what the repair pass looks after, then start again.
        val generalEvent = db.eventGalleryDao().getGeneralEvent()!!
        db.eventGalleryDao().insertEvent(generalEvent.copy(associatedQuizId = null, isPermanent = false))
        users.updateUser(users.getUserByUsername("FCghtgbadmin")!!.copy(password = "changed"))
        db.quizDao().updateQuiz(general.copy(isPermanent = false))
        restartDatabase()

        // After the restart the repair pass restores permanence and relinks the general event. It
        // keeps the changed admin password and adds no second copy of any user, quiz or event.
        val again = open()
        waitFor { runBlocking { again.eventGalleryDao().getGeneralEvent()!!.isPermanent && again.quizDao().getGeneralQuiz()!!.isPermanent } }
        assertEquals("changed", again.userDao().getUserByUsername("FCghtgbadmin")!!.password)
        assertEquals(2, again.userDao().getUserCount())
        assertEquals(1, again.quizDao().getAllQuizzesFlow().first().count { it.isGeneral })
        assertEquals(4, again.quizDao().getAllQuizzesFlow().first().size)
        val eventsAfter = again.eventGalleryDao().getAllEventsFlow().first()
        assertEquals(1, eventsAfter.count { it.isGeneral })
        assertEquals(general.id, eventsAfter.single { it.isGeneral }.associatedQuizId)
    }

    @Test fun quizWithQuestionsSavesInOrderUpdatesAndDeletesWithItsQuestions() = runBlocking {
        val repo = repository(seeded(open()))
        val questions = listOf("First", "Second", "Third").map {
            QuestionEntity(quizId = 0, questionText = it, optionA = "a", optionB = "b", optionC = "c", optionD = "d", correctOptionIndex = 1)
        }
        // The quizId of 0 in each question is replaced by the new quiz's id, as asserted next, and
        // the questions keep their list order.
        val id = repo.saveQuizWithQuestions(QuizEntity(title = "Rivers", subject = "Geography", questionCount = 3), questions)
        assertEquals(listOf("First", "Second", "Third"), repo.getQuestionsForQuiz(id).map { it.questionText })
        assertTrue(repo.getQuestionsForQuiz(id).all { it.quizId == id })

        val quiz = repo.getQuizById(id)!!
        // Saving a quiz that already has an id returns that same id and replaces its questions,
        // here in reversed order.
        assertEquals(id, repo.saveQuizWithQuestions(quiz.copy(title = "Seas"), questions.reversed()))
        assertEquals("Seas", repo.getQuizById(id)!!.title)
        assertEquals(listOf("Third", "Second", "First"), repo.getQuestionsForQuiz(id).map { it.questionText })

        // deleteQuiz returns true on success and removes the quiz's questions along with it.
        assertTrue(repo.deleteQuiz(id))
        assertEquals(null, repo.getQuizById(id))
        assertTrue(repo.getQuestionsForQuiz(id).isEmpty())
    }

    @Test fun permanentAndGeneralQuizzesAndEventsRefuseDeletion() = runBlocking {
        val repo = repository(seeded(open()))
        val general = repo.getGeneralQuiz()!!
        // Deleting the general quiz is refused with false and leaves it in place. isPermanent
        // alone leads to the same refusal.
        assertFalse(repo.deleteQuiz(general.id))
        assertNotNull(repo.getQuizById(general.id))
        val permanent = repo.saveQuizWithQuestions(QuizEntity(title = "Kept", subject = "S", isPermanent = true), emptyList())
        assertFalse(repo.deleteQuiz(permanent))

        val generalEvent = repo.getGeneralEvent()!!
        assertFalse(repo.deleteEvent(generalEvent.id))
        assertNotNull(repo.getEventById(generalEvent.id))
        // An ordinary event has neither flag, so deleting it returns true and removes it.
        val plain = repo.insertEvent(QuizEventEntity(title = "Plain", subject = "S", eventDate = "Monday"))
        assertTrue(repo.deleteEvent(plain))
        assertEquals(null, repo.getEventById(plain))
    }
}
