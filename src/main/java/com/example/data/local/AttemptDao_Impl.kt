/*
 * Implements AttemptDao against the quiz_attempts table of a Room database, turning each row into
 * a QuizAttemptEntity and back. Inserts go through QuizAttemptInsertAdapter and deletes through
 * plain DELETE statements, all run by performSuspending inside a write transaction. The single-row
 * lookup uses performSuspending on a read-only connection. The list and count queries return Flows
 * built with createFlow over quiz_attempts, so any write to that table re-runs them and emits a
 * fresh result. Every query prepares its own statement and closes it in a finally block, so no
 * statement outlives one call.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class AttemptDao_Impl(
  __db: RoomDatabase,
) : AttemptDao {
  /**
   * Source of the connections for every query and write in this class.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insertAttempt call; it owns the INSERT OR REPLACE text
   * and the order in which columns are bound.
   */
  private val __insertAdapterOfQuizAttemptEntity: EntityInsertAdapter<QuizAttemptEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfQuizAttemptEntity = QuizAttemptInsertAdapter()
  }

  /**
   * Runs in a write transaction (read-only false, transaction true) and returns the row id of the
   * written row; an entity whose id already exists replaces that row and gets the same id back.
   */
  public override suspend fun insertAttempt(attempt: QuizAttemptEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfQuizAttemptEntity.insertAndReturnId(_connection, attempt)
    _result
  }

  public override fun getAllAttemptsFlow(): Flow<List<QuizAttemptEntity>> {
    val _sql: String = "SELECT * FROM quiz_attempts ORDER BY timestamp DESC"
    // Watching quiz_attempts makes the block run again after each change to that table, not only
    // once, and each run rebuilds the list from scratch.
    return createFlow(__db, false, arrayOf("quiz_attempts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are looked up by name once, before stepping, so the physical column order does
        // not matter; a missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfQuizId: Int = getColumnIndexOrThrow(_stmt, "quizId")
        val _columnIndexOfQuizTitle: Int = getColumnIndexOrThrow(_stmt, "quizTitle")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfScore: Int = getColumnIndexOrThrow(_stmt, "score")
        val _columnIndexOfTotalQuestions: Int = getColumnIndexOrThrow(_stmt, "totalQuestions")
        val _columnIndexOfPercentage: Int = getColumnIndexOrThrow(_stmt, "percentage")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfTimeSpentSeconds: Int = getColumnIndexOrThrow(_stmt, "timeSpentSeconds")
        val _columnIndexOfAnswersSummaryJson: Int = getColumnIndexOrThrow(_stmt, "answersSummaryJson")
        val _result: MutableList<QuizAttemptEntity> = mutableListOf()
        // Each step moves to the next row. An empty table ends the loop at once and emits an empty
        // list. Rows arrive with the highest timestamp first.
        while (_stmt.step()) {
          val _item: QuizAttemptEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpQuizId: Long
          _tmpQuizId = _stmt.getLong(_columnIndexOfQuizId)
          val _tmpQuizTitle: String
          _tmpQuizTitle = _stmt.getText(_columnIndexOfQuizTitle)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpScore: Int
          // Score and total are read as 64-bit integers and narrowed with toInt, so a stored value
          // beyond Int range would wrap.
          _tmpScore = _stmt.getLong(_columnIndexOfScore).toInt()
          val _tmpTotalQuestions: Int
          _tmpTotalQuestions = _stmt.getLong(_columnIndexOfTotalQuestions).toInt()
          val _tmpPercentage: Float
          // Percentage is read as a double and narrowed to Float, mirroring the bindDouble of a
          // Float on insert; for example, 87.5 round-trips unchanged.
          _tmpPercentage = _stmt.getDouble(_columnIndexOfPercentage).toFloat()
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpTimeSpentSeconds: Long
          _tmpTimeSpentSeconds = _stmt.getLong(_columnIndexOfTimeSpentSeconds)
          val _tmpAnswersSummaryJson: String
          _tmpAnswersSummaryJson = _stmt.getText(_columnIndexOfAnswersSummaryJson)
          _item = QuizAttemptEntity(_tmpId,_tmpQuizId,_tmpQuizTitle,_tmpSubject,_tmpScore,_tmpTotalQuestions,_tmpPercentage,_tmpTimestamp,_tmpTimeSpentSeconds,_tmpAnswersSummaryJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same row mapping as getAllAttemptsFlow, filtered to one quiz. The flow still re-runs on any
   * change to quiz_attempts, including rows for other quizzes.
   */
  public override fun getAttemptsForQuiz(quizId: Long): Flow<List<QuizAttemptEntity>> {
    val _sql: String = "SELECT * FROM quiz_attempts WHERE quizId = ? ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("quiz_attempts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding indices start at 1, so the single placeholder receives quizId.
        _stmt.bindLong(_argIndex, quizId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfQuizId: Int = getColumnIndexOrThrow(_stmt, "quizId")
        val _columnIndexOfQuizTitle: Int = getColumnIndexOrThrow(_stmt, "quizTitle")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfScore: Int = getColumnIndexOrThrow(_stmt, "score")
        val _columnIndexOfTotalQuestions: Int = getColumnIndexOrThrow(_stmt, "totalQuestions")
        val _columnIndexOfPercentage: Int = getColumnIndexOrThrow(_stmt, "percentage")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfTimeSpentSeconds: Int = getColumnIndexOrThrow(_stmt, "timeSpentSeconds")
        val _columnIndexOfAnswersSummaryJson: Int = getColumnIndexOrThrow(_stmt, "answersSummaryJson")
        val _result: MutableList<QuizAttemptEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: QuizAttemptEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpQuizId: Long
          _tmpQuizId = _stmt.getLong(_columnIndexOfQuizId)
          val _tmpQuizTitle: String
          _tmpQuizTitle = _stmt.getText(_columnIndexOfQuizTitle)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpScore: Int
          _tmpScore = _stmt.getLong(_columnIndexOfScore).toInt()
          val _tmpTotalQuestions: Int
          _tmpTotalQuestions = _stmt.getLong(_columnIndexOfTotalQuestions).toInt()
          val _tmpPercentage: Float
          _tmpPercentage = _stmt.getDouble(_columnIndexOfPercentage).toFloat()
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpTimeSpentSeconds: Long
          _tmpTimeSpentSeconds = _stmt.getLong(_columnIndexOfTimeSpentSeconds)
          val _tmpAnswersSummaryJson: String
          _tmpAnswersSummaryJson = _stmt.getText(_columnIndexOfAnswersSummaryJson)
          _item = QuizAttemptEntity(_tmpId,_tmpQuizId,_tmpQuizTitle,_tmpSubject,_tmpScore,_tmpTotalQuestions,_tmpPercentage,_tmpTimestamp,_tmpTimeSpentSeconds,_tmpAnswersSummaryJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAttemptById(attemptId: Long): QuizAttemptEntity? {
    val _sql: String = "SELECT * FROM quiz_attempts WHERE id = ?"
    // Read-only and outside a transaction, because it runs one SELECT and changes nothing.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, attemptId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfQuizId: Int = getColumnIndexOrThrow(_stmt, "quizId")
        val _columnIndexOfQuizTitle: Int = getColumnIndexOrThrow(_stmt, "quizTitle")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfScore: Int = getColumnIndexOrThrow(_stmt, "score")
        val _columnIndexOfTotalQuestions: Int = getColumnIndexOrThrow(_stmt, "totalQuestions")
        val _columnIndexOfPercentage: Int = getColumnIndexOrThrow(_stmt, "percentage")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfTimeSpentSeconds: Int = getColumnIndexOrThrow(_stmt, "timeSpentSeconds")
        val _columnIndexOfAnswersSummaryJson: Int = getColumnIndexOrThrow(_stmt, "answersSummaryJson")
        val _result: QuizAttemptEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpQuizId: Long
          _tmpQuizId = _stmt.getLong(_columnIndexOfQuizId)
          val _tmpQuizTitle: String
          _tmpQuizTitle = _stmt.getText(_columnIndexOfQuizTitle)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpScore: Int
          _tmpScore = _stmt.getLong(_columnIndexOfScore).toInt()
          val _tmpTotalQuestions: Int
          _tmpTotalQuestions = _stmt.getLong(_columnIndexOfTotalQuestions).toInt()
          val _tmpPercentage: Float
          _tmpPercentage = _stmt.getDouble(_columnIndexOfPercentage).toFloat()
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpTimeSpentSeconds: Long
          _tmpTimeSpentSeconds = _stmt.getLong(_columnIndexOfTimeSpentSeconds)
          val _tmpAnswersSummaryJson: String
          _tmpAnswersSummaryJson = _stmt.getText(_columnIndexOfAnswersSummaryJson)
          _result = QuizAttemptEntity(_tmpId,_tmpQuizId,_tmpQuizTitle,_tmpSubject,_tmpScore,_tmpTotalQuestions,_tmpPercentage,_tmpTimestamp,_tmpTimeSpentSeconds,_tmpAnswersSummaryJson)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the row count and re-emits it after any write to quiz_attempts; for example, 3 becomes 4
   * after one insertAttempt.
   */
  public override fun getTotalAttemptsCountFlow(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM quiz_attempts"
    return createFlow(__db, false, arrayOf("quiz_attempts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) returns one row even on an empty table, giving 0. The else branch only covers a
        // statement that yields no row at all.
        if (_stmt.step()) {
          val _tmp: Int
          // The result has a single column, so it is read by position 0 without a name lookup.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting an id that is not present changes nothing and raises no error.
   */
  public override suspend fun deleteAttempt(attemptId: Long) {
    val _sql: String = "DELETE FROM quiz_attempts WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, attemptId)
        // A single step executes the DELETE; there is no result row to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every attempt in one statement inside a write transaction. Open flows then emit an
   * empty list and a count of 0.
   */
  public override suspend fun clearAllAttempts() {
    val _sql: String = "DELETE FROM quiz_attempts"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps to a Long, Int, Float or String that is read directly, so no
     * type converters are required.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
