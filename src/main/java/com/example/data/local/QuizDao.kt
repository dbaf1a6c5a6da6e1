package com.example.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface QuizDao {
    @Query("SELECT * FROM quizzes ORDER BY createdAt DESC, id DESC")
    fun getAllQuizzesFlow(): Flow<List<QuizEntity>>

    @Query("SELECT * FROM quizzes WHERE id = :id")
    suspend fun getQuizById(id: Long): QuizEntity?

    @Query("SELECT * FROM questions WHERE quizId = :quizId ORDER BY orderIndex ASC, id ASC")
    suspend fun getQuestionsForQuiz(quizId: Long): List<QuestionEntity>

    @Query("SELECT * FROM questions WHERE quizId = :quizId ORDER BY orderIndex ASC, id ASC")
    fun getQuestionsForQuizFlow(quizId: Long): Flow<List<QuestionEntity>>

    /**
     * Inserts the quiz and its questions in one transaction; each question is linked to the new
     * quiz id and numbered by its position in the list. Returns the new quiz id.
     */
    @Transaction
    suspend fun insertQuizWithQuestions(quiz: QuizEntity, questions: List<QuestionEntity>): Long

    /**
     * Updates the quiz and replaces all of its questions in one transaction.
     */
    @Transaction
    suspend fun updateQuizWithQuestions(quiz: QuizEntity, questions: List<QuestionEntity>)

    @Update
    suspend fun updateQuiz(quiz: QuizEntity)

    /**
     * Deletes the quiz and, with it, its questions.
     */
    @Query("DELETE FROM quizzes WHERE id = :id")
    suspend fun deleteQuiz(id: Long)

    @Query("SELECT * FROM quizzes WHERE isGeneral = 1 LIMIT 1")
    suspend fun getGeneralQuiz(): QuizEntity?
}
