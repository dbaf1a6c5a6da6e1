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
public class UserDao_Impl(
  __db: RoomDatabase,
) : UserDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfUserEntity: EntityInsertAdapter<UserEntity>

  private val __updateAdapterOfUserEntity: EntityDeleteOrUpdateAdapter<UserEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfUserEntity = object : EntityInsertAdapter<UserEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `users` (`id`,`userName`,`firstName`,`lastName`,`dateOfBirth`,`schoolName`,`password`,`isGoogleUser`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserEntity) {
        bindUser(statement, entity)
      }
    }
    this.__updateAdapterOfUserEntity = object : EntityDeleteOrUpdateAdapter<UserEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `users` SET `id` = ?,`userName` = ?,`firstName` = ?,`lastName` = ?,`dateOfBirth` = ?,`schoolName` = ?,`password` = ?,`isGoogleUser` = ?,`createdAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UserEntity) {
        bindUser(statement, entity)
        statement.bindLong(10, entity.id)
      }
    }
  }

  private fun bindUser(statement: SQLiteStatement, entity: UserEntity) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.userName)
    statement.bindText(3, entity.firstName)
    statement.bindText(4, entity.lastName)
    statement.bindText(5, entity.dateOfBirth)
    statement.bindText(6, entity.schoolName)
    statement.bindText(7, entity.password)
    statement.bindLong(8, if (entity.isGoogleUser) 1L else 0L)
    statement.bindLong(9, entity.createdAt)
  }

  public override suspend fun insertUser(user: UserEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfUserEntity.insertAndReturnId(_connection, user)
    _result
  }

  public override suspend fun updateUser(user: UserEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfUserEntity.handle(_connection, user)
  }

  public override suspend fun getUserByUsername(userName: String): UserEntity? {
    val _sql: String = "SELECT * FROM users WHERE userName = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      readUser(_connection, _sql) { it.bindText(1, userName) }
    }
  }

  public override suspend fun authenticate(userName: String, password: String): UserEntity? {
    val _sql: String = "SELECT * FROM users WHERE userName = ? AND password = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      readUser(_connection, _sql) {
        it.bindText(1, userName)
        it.bindText(2, password)
      }
    }
  }

  public override suspend fun getUserById(id: Long): UserEntity? {
    val _sql: String = "SELECT * FROM users WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      readUser(_connection, _sql) { it.bindLong(1, id) }
    }
  }

  public override fun getUserByIdFlow(id: Long): Flow<UserEntity?> {
    val _sql: String = "SELECT * FROM users WHERE id = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("users")) { _connection ->
      readUser(_connection, _sql) { it.bindLong(1, id) }
    }
  }

  public override suspend fun getLastUser(): UserEntity? {
    val _sql: String = "SELECT * FROM users ORDER BY id DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      readUser(_connection, _sql) { }
    }
  }

  public override suspend fun getUserCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM users"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Binds the arguments, then maps the first row, or returns null when there is none.
   */
  private fun readUser(_connection: SQLiteConnection, _sql: String, bind: (SQLiteStatement) -> Unit): UserEntity? {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      bind(_stmt)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
      val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "firstName")
      val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "lastName")
      val _columnIndexOfDateOfBirth: Int = getColumnIndexOrThrow(_stmt, "dateOfBirth")
      val _columnIndexOfSchoolName: Int = getColumnIndexOrThrow(_stmt, "schoolName")
      val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
      val _columnIndexOfIsGoogleUser: Int = getColumnIndexOrThrow(_stmt, "isGoogleUser")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
      if (!_stmt.step()) return null
      return UserEntity(_stmt.getLong(_columnIndexOfId), _stmt.getText(_columnIndexOfUserName),
          _stmt.getText(_columnIndexOfFirstName), _stmt.getText(_columnIndexOfLastName),
          _stmt.getText(_columnIndexOfDateOfBirth), _stmt.getText(_columnIndexOfSchoolName),
          _stmt.getText(_columnIndexOfPassword), _stmt.getLong(_columnIndexOfIsGoogleUser).toInt() != 0,
          _stmt.getLong(_columnIndexOfCreatedAt))
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
