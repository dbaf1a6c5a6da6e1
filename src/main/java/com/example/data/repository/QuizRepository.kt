/*
 * Gives the app one entry point over the quiz, attempt, user and event/gallery DAOs, and most
 * methods pass calls straight through. The Flow properties are fetched from the DAOs once, when
 * the repository is built. Only three methods add their own logic. saveQuizWithQuestions picks
 * update or insert from the quiz id. deleteQuiz and deleteEvent first load the row and refuse to
 * remove a permanent or general one.
 */
package com.example.data.repository

import com.example.data.local.AttemptDao
import com.example.data.local.EventGalleryDao
import com.example.data.local.QuestionEntity
import com.example.data.local.QuizAttemptEntity
import com.example.data.local.QuizDao
import com.example.data.local.QuizEntity
import com.example.data.local.QuizEventEntity
import com.example.data.local.QuizGalleryItemEntity
import com.example.data.local.UserDao
import com.example.data.local.UserEntity
import kotlinx.coroutines.flow.Flow

class QuizRepository(
    private val quizDao: QuizDao,
    private val attemptDao: AttemptDao,
    private val userDao: UserDao,
    private val eventGalleryDao: EventGalleryDao
) {
    /**
     * Each collector of these properties shares the same Flow instance created here, instead of
     * calling the DAO again.
     */
    val allQuizzes: Flow<List<QuizEntity>> = quizDao.getAllQuizzesFlow()
    val allAttempts: Flow<List<QuizAttemptEntity>> = attemptDao.getAllAttemptsFlow()
    val allEvents: Flow<List<QuizEventEntity>> = eventGalleryDao.getAllEventsFlow()
    val allGalleryItems: Flow<List<QuizGalleryItemEntity>> = eventGalleryDao.getAllGalleryItemsFlow()

    suspend fun getQuizById(id: Long) = quizDao.getQuizById(id)
    suspend fun getQuestionsForQuiz(quizId: Long) = quizDao.getQuestionsForQuiz(quizId)
    /**
     * This is the Flow form of getQuestionsForQuiz, for callers that observe changes rather than
     * read once.
     */
    fun getQuestionsForQuizFlow(quizId: Long) = quizDao.getQuestionsForQuizFlow(quizId)

    /**
     * An id above zero counts as an existing quiz. For example, id 7 is updated and 7 is returned,
     * while id 0 or a negative id is inserted and the id from the DAO is returned.
     */
    suspend fun saveQuizWithQuestions(quiz: QuizEntity, questions: List<QuestionEntity>): Long {
        return if (quiz.id > 0) {
            quizDao.updateQuizWithQuestions(quiz, questions)
            quiz.id
        } else {
            quizDao.insertQuizWithQuestions(quiz, questions)
        }
    }

    // Permanent and general quizzes are never deleted
    suspend fun deleteQuiz(quizId: Long): Boolean {
        // When no quiz has this id, the check is skipped, deleteQuiz is still called and the
        // method reports true.
        val quiz = quizDao.getQuizById(quizId)
        if (quiz != null && (quiz.isPermanent || quiz.isGeneral)) {
            return false
        }
        quizDao.deleteQuiz(quizId)
        return true
    }

    // General quiz retrieval
    suspend fun getGeneralQuiz() = quizDao.getGeneralQuiz()

    // Attempts/Results storage
    suspend fun saveAttempt(attempt: QuizAttemptEntity) = attemptDao.insertAttempt(attempt)
    suspend fun getAttemptById(attemptId: Long) = attemptDao.getAttemptById(attemptId)
    suspend fun deleteAttempt(attemptId: Long) { attemptDao.deleteAttempt(attemptId) }
    /**
     * Removes every stored attempt. Quizzes, users and events are untouched.
     */
    suspend fun clearHistory() { attemptDao.clearAllAttempts() }

    // User interactions
    suspend fun getUserByUsername(userName: String) = userDao.getUserByUsername(userName)
    suspend fun authenticate(userName: String, password: String) = userDao.authenticate(userName, password)
    suspend fun registerUser(user: UserEntity) = userDao.insertUser(user)
    suspend fun updateUser(user: UserEntity) { userDao.updateUser(user) }
    suspend fun getUserById(id: Long) = userDao.getUserById(id)
    fun getUserByIdFlow(id: Long) = userDao.getUserByIdFlow(id)
    suspend fun getLastUser() = userDao.getLastUser()

    // Events
    suspend fun insertEvent(event: QuizEventEntity) = eventGalleryDao.insertEvent(event)
    suspend fun getEventById(id: Long) = eventGalleryDao.getEventById(id)
    suspend fun getGeneralEvent() = eventGalleryDao.getGeneralEvent()
    /**
     * Follows the same rule as deleteQuiz. A missing event also returns true after the delete
     * call.
     */
    suspend fun deleteEvent(id: Long): Boolean {
        val event = eventGalleryDao.getEventById(id)
        if (event != null && (event.isPermanent || event.isGeneral)) {
            return false
        }
        eventGalleryDao.deleteEvent(id)
        return true
    }

    // Gallery
    suspend fun insertGalleryItem(item: QuizGalleryItemEntity) = eventGalleryDao.insertGalleryItem(item)
    suspend fun deleteGalleryItem(id: Long) { eventGalleryDao.deleteGalleryItem(id) }
}
