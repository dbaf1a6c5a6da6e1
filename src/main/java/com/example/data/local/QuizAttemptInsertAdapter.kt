/*
 * Binds a QuizAttemptEntity into the insert statement used by AttemptDao_Impl.insertAttempt.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress("DEPRECATION")
internal class QuizAttemptInsertAdapter : EntityInsertAdapter<QuizAttemptEntity>() {
  /**
   * nullif turns id 0 into NULL so SQLite assigns a new row id, and OR REPLACE overwrites any row
   * with an existing id.
   */
  protected override fun createQuery(): String = "INSERT OR REPLACE INTO `quiz_attempts` (`id`,`quizId`,`quizTitle`,`subject`,`score`,`totalQuestions`,`percentage`,`timestamp`,`timeSpentSeconds`,`answersSummaryJson`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

  /**
   * Bind positions 1 to 10 must follow the column list in createQuery.
   */
  protected override fun bind(statement: SQLiteStatement, entity: QuizAttemptEntity) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.quizId)
    statement.bindText(3, entity.quizTitle)
    statement.bindText(4, entity.subject)
    statement.bindLong(5, entity.score.toLong())
    statement.bindLong(6, entity.totalQuestions.toLong())
    statement.bindDouble(7, entity.percentage.toDouble())
    statement.bindLong(8, entity.timestamp)
    statement.bindLong(9, entity.timeSpentSeconds)
    statement.bindText(10, entity.answersSummaryJson)
  }
}
