package com.example.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class QuizDao_Impl(
  __db: RoomDatabase,
) : QuizDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfQuizEntity: EntityInsertAdapter<QuizEntity>

  private val __insertAdapterOfQuestionEntity: EntityInsertAdapter<QuestionEntity>

  private val __updateAdapterOfQuizEntity: EntityDeleteOrUpdateAdapter<QuizEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfQuizEntity = object : EntityInsertAdapter<QuizEntity>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `quizzes` (`id`,`title`,`subject`,`description`,`difficulty`,`createdAt`,`questionCount`,`isPermanent`,`isGeneral`,`isGlobalAdmin`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: QuizEntity) {
        bindQuiz(statement, entity)
      }
    }
    this.__insertAdapterOfQuestionEntity = object : EntityInsertAdapter<QuestionEntity>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `questions` (`id`,`quizId`,`orderIndex`,`questionText`,`optionA`,`optionB`,`optionC`,`optionD`,`correctOptionIndex`,`explanation`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: QuestionEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.quizId)
        statement.bindLong(3, entity.orderIndex.toLong())
        statement.bindText(4, entity.questionText)
        statement.bindText(5, entity.optionA)
        statement.bindText(6, entity.optionB)
        statement.bindText(7, entity.optionC)
        statement.bindText(8, entity.optionD)
        statement.bindLong(9, entity.correctOptionIndex.toLong())
        statement.bindText(10, entity.explanation)
      }
    }
    this.__updateAdapterOfQuizEntity = object : EntityDeleteOrUpdateAdapter<QuizEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `quizzes` SET `id` = ?,`title` = ?,`subject` = ?,`description` = ?,`difficulty` = ?,`createdAt` = ?,`questionCount` = ?,`isPermanent` = ?,`isGeneral` = ?,`isGlobalAdmin` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: QuizEntity) {
        bindQuiz(statement, entity)
        statement.bindLong(11, entity.id)
      }
    }
  }

  private fun bindQuiz(statement: SQLiteStatement, entity: QuizEntity) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.title)
    statement.bindText(3, entity.subject)
    statement.bindText(4, entity.description)
    statement.bindText(5, entity.difficulty)
    statement.bindLong(6, entity.createdAt)
    statement.bindLong(7, entity.questionCount.toLong())
    statement.bindLong(8, if (entity.isPermanent) 1L else 0L)
    statement.bindLong(9, if (entity.isGeneral) 1L else 0L)
    statement.bindLong(10, if (entity.isGlobalAdmin) 1L else 0L)
  }

  /**
   * Links every question to the quiz and numbers it by its position, inside the caller's
   * transaction.
   */
  private fun insertQuestions(_connection: SQLiteConnection, quizId: Long, questions: List<QuestionEntity>) {
    questions.forEachIndexed { index, question ->
      __insertAdapterOfQuestionEntity.insert(_connection, question.copy(id = 0, quizId = quizId, orderIndex = index))
    }
  }

  public override suspend fun insertQuizWithQuestions(quiz: QuizEntity, questions: List<QuestionEntity>): Long = performSuspending(__db, false, true) { _connection ->
    val _quizId: Long = __insertAdapterOfQuizEntity.insertAndReturnId(_connection, quiz)
    insertQuestions(_connection, _quizId, questions)
    _quizId
  }

  public override suspend fun updateQuizWithQuestions(quiz: QuizEntity, questions: List<QuestionEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfQuizEntity.handle(_connection, quiz)
    deleteQuestionsOf(_connection, quiz.id)
    insertQuestions(_connection, quiz.id, questions)
  }

  public override suspend fun updateQuiz(quiz: QuizEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfQuizEntity.handle(_connection, quiz)
  }

  private fun deleteQuestionsOf(_connection: SQLiteConnection, quizId: Long) {
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM questions WHERE quizId = ?")
    try {
      _stmt.bindLong(1, quizId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The questions are deleted in the same transaction, so they go even on a connection where the
   * foreign key's ON DELETE CASCADE is not enforced.
   */
  public override suspend fun deleteQuiz(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    deleteQuestionsOf(_connection, id)
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM quizzes WHERE id = ?")
    try {
      _stmt.bindLong(1, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun getAllQuizzesFlow(): Flow<List<QuizEntity>> {
    val _sql: String = "SELECT * FROM quizzes ORDER BY createdAt DESC, id DESC"
    return createFlow(__db, false, arrayOf("quizzes")) { _connection ->
      readQuizzes(_connection, _sql, null)
    }
  }

  public override suspend fun getQuizById(id: Long): QuizEntity? {
    val _sql: String = "SELECT * FROM quizzes WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      readQuizzes(_connection, _sql, id).firstOrNull()
    }
  }

  public override suspend fun getGeneralQuiz(): QuizEntity? {
    val _sql: String = "SELECT * FROM quizzes WHERE isGeneral = 1 LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      readQuizzes(_connection, _sql, null).firstOrNull()
    }
  }

  public override suspend fun getQuestionsForQuiz(quizId: Long): List<QuestionEntity> {
    val _sql: String = "SELECT * FROM questions WHERE quizId = ? ORDER BY orderIndex ASC, id ASC"
    return performSuspending(__db, true, false) { _connection ->
      readQuestions(_connection, _sql, quizId)
    }
  }

  public override fun getQuestionsForQuizFlow(quizId: Long): Flow<List<QuestionEntity>> {
    val _sql: String = "SELECT * FROM questions WHERE quizId = ? ORDER BY orderIndex ASC, id ASC"
    return createFlow(__db, false, arrayOf("questions")) { _connection ->
      readQuestions(_connection, _sql, quizId)
    }
  }

  /**
   * Runs a query on quizzes with at most one bound id and maps every row.
   */
  private fun readQuizzes(_connection: SQLiteConnection, _sql: String, _arg: Long?): List<QuizEntity> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      if (_arg != null) {
        _stmt.bindLong(1, _arg)
      }
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
      val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
      val _columnIndexOfDifficulty: Int = getColumnIndexOrThrow(_stmt, "difficulty")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
      val _columnIndexOfQuestionCount: Int = getColumnIndexOrThrow(_stmt, "questionCount")
      val _columnIndexOfIsPermanent: Int = getColumnIndexOrThrow(_stmt, "isPermanent")
      val _columnIndexOfIsGeneral: Int = getColumnIndexOrThrow(_stmt, "isGeneral")
      val _columnIndexOfIsGlobalAdmin: Int = getColumnIndexOrThrow(_stmt, "isGlobalAdmin")
      val _result: MutableList<QuizEntity> = mutableListOf()
      while (_stmt.step()) {
        _result.add(QuizEntity(_stmt.getLong(_columnIndexOfId), _stmt.getText(_columnIndexOfTitle),
            _stmt.getText(_columnIndexOfSubject), _stmt.getText(_columnIndexOfDescription),
            _stmt.getText(_columnIndexOfDifficulty), _stmt.getLong(_columnIndexOfCreatedAt),
            _stmt.getLong(_columnIndexOfQuestionCount).toInt(),
            _stmt.getLong(_columnIndexOfIsPermanent).toInt() != 0,
            _stmt.getLong(_columnIndexOfIsGeneral).toInt() != 0,
            _stmt.getLong(_columnIndexOfIsGlobalAdmin).toInt() != 0))
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun readQuestions(_connection: SQLiteConnection, _sql: String, quizId: Long): List<QuestionEntity> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindLong(1, quizId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfQuizId: Int = getColumnIndexOrThrow(_stmt, "quizId")
      val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
      val _columnIndexOfQuestionText: Int = getColumnIndexOrThrow(_stmt, "questionText")
      val _columnIndexOfOptionA: Int = getColumnIndexOrThrow(_stmt, "optionA")
      val _columnIndexOfOptionB: Int = getColumnIndexOrThrow(_stmt, "optionB")
      val _columnIndexOfOptionC: Int = getColumnIndexOrThrow(_stmt, "optionC")
      val _columnIndexOfOptionD: Int = getColumnIndexOrThrow(_stmt, "optionD")
      val _columnIndexOfCorrectOptionIndex: Int = getColumnIndexOrThrow(_stmt, "correctOptionIndex")
      val _columnIndexOfExplanation: Int = getColumnIndexOrThrow(_stmt, "explanation")
      val _result: MutableList<QuestionEntity> = mutableListOf()
      while (_stmt.step()) {
        _result.add(QuestionEntity(_stmt.getLong(_columnIndexOfId), _stmt.getLong(_columnIndexOfQuizId),
            _stmt.getLong(_columnIndexOfOrderIndex).toInt(), _stmt.getText(_columnIndexOfQuestionText),
            _stmt.getText(_columnIndexOfOptionA), _stmt.getText(_columnIndexOfOptionB),
            _stmt.getText(_columnIndexOfOptionC), _stmt.getText(_columnIndexOfOptionD),
            _stmt.getLong(_columnIndexOfCorrectOptionIndex).toInt(), _stmt.getText(_columnIndexOfExplanation)))
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
