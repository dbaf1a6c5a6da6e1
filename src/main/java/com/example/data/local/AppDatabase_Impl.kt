/*
 * Implements the app's Room database with six tables: quizzes, their questions, quiz attempts,
 * users, quiz events and gallery items. createOpenDelegate builds the schema: createAllTables
 * makes the tables, onOpen turns on foreign keys and starts change tracking, and onValidateSchema
 * compares each live table with the expected layout. The invalidation tracker and clearAllTables
 * cover the same six table names. That list must stay in step with the CREATE and DROP statements.
 * Each DAO is built from this database object on first request and then reused.
 */
package com.example.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress(
  "CAST_NEVER_SUCCEEDS",
  "UNCHECKED_CAST",
  "DEPRECATION",
)
/**
 * Concrete database class that Room's runtime drives through the overrides below. The four DAO
 * getters are the only entry points the rest of the app needs.
 */
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so QuizDao_Impl is built at most once, on the first
   * quizDao() call, even with several threads. Every later call gets the same instance, which
   * holds this database for its queries. The other three DAO fields follow the same pattern.
   */
  private val _quizDao: Lazy<QuizDao> = lazy {
    QuizDao_Impl(this)
  }

  private val _attemptDao: Lazy<AttemptDao> = lazy {
    AttemptDao_Impl(this)
  }

  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  private val _eventGalleryDao: Lazy<EventGalleryDao> = lazy {
    EventGalleryDao_Impl(this)
  }

  /**
   * Room calls this once to get the hooks it uses to create, open, migrate and check the database
   * file.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version, 4. The first string is the identity hash that
    // createAllTables writes into room_master_table. Room compares that stored value with this one
    // on later opens to detect a schema that changed without a version bump.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(4,
        "dd0593e8ea2b7ae561b6519255f36b06", "cc147912bf86cf908cbb7efb643fee7d") {
      // Runs only when the file has no schema yet. IF NOT EXISTS keeps each statement harmless if
      // a table is already there. Column order and types here must match onValidateSchema exactly,
      // or the next open fails validation.
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `quizzes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `subject` TEXT NOT NULL, `description` TEXT NOT NULL, `difficulty` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `questionCount` INTEGER NOT NULL, `isPermanent` INTEGER NOT NULL, `isGeneral` INTEGER NOT NULL, `isGlobalAdmin` INTEGER NOT NULL)")
        // ON DELETE CASCADE ties each question's life to its quiz. With foreign keys on, deleting
        // quiz 5 also deletes every question whose quizId is 5.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `questions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `quizId` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `questionText` TEXT NOT NULL, `optionA` TEXT NOT NULL, `optionB` TEXT NOT NULL, `optionC` TEXT NOT NULL, `optionD` TEXT NOT NULL, `correctOptionIndex` INTEGER NOT NULL, `explanation` TEXT NOT NULL, FOREIGN KEY(`quizId`) REFERENCES `quizzes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // The index on quizId serves lookups of a quiz's questions and the cascade's search for
        // child rows. onValidateSchema expects it by this exact name.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_questions_quizId` ON `questions` (`quizId`)")
        // quiz_attempts stores quizId and quizTitle without a foreign key, so attempts stay in
        // place after their quiz is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `quiz_attempts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `quizId` INTEGER NOT NULL, `quizTitle` TEXT NOT NULL, `subject` TEXT NOT NULL, `score` INTEGER NOT NULL, `totalQuestions` INTEGER NOT NULL, `percentage` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `timeSpentSeconds` INTEGER NOT NULL, `answersSummaryJson` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userName` TEXT NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `dateOfBirth` TEXT NOT NULL, `schoolName` TEXT NOT NULL, `password` TEXT NOT NULL, `isGoogleUser` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)")
        // A unique index means a second row with an existing userName violates the constraint. How
        // that surfaces depends on the conflict strategy of the DAO's insert.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_users_userName` ON `users` (`userName`)")
        // associatedQuizId is the only nullable column here besides the same column in
        // quiz_gallery_items. No foreign key backs it, so its value is not checked against quizzes
        // and is not cleared when the quiz goes.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `quiz_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `subject` TEXT NOT NULL, `eventDate` TEXT NOT NULL, `durationMinutes` INTEGER NOT NULL, `rewardPoints` INTEGER NOT NULL, `participantCount` INTEGER NOT NULL, `status` TEXT NOT NULL, `associatedQuizId` INTEGER, `isPermanent` INTEGER NOT NULL, `isGeneral` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `quiz_gallery_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `category` TEXT NOT NULL, `description` TEXT NOT NULL, `tag` TEXT NOT NULL, `cardCount` INTEGER NOT NULL, `bannerColorHex` TEXT NOT NULL, `associatedQuizId` INTEGER, `createdAt` INTEGER NOT NULL)")
        // room_master_table is Room's bookkeeping table, not app data. dropAllTables leaves it
        // alone.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The row with id 42 holds the identity hash. INSERT OR REPLACE overwrites any earlier
        // value, so exactly one hash row remains.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dd0593e8ea2b7ae561b6519255f36b06')")
      }

      // Drops only the six app tables. createAllTables must then run again before the DAOs can
      // query them.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `quizzes`")
        connection.execSQL("DROP TABLE IF EXISTS `questions`")
        connection.execSQL("DROP TABLE IF EXISTS `quiz_attempts`")
        connection.execSQL("DROP TABLE IF EXISTS `users`")
        connection.execSQL("DROP TABLE IF EXISTS `quiz_events`")
        connection.execSQL("DROP TABLE IF EXISTS `quiz_gallery_items`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on every open, after creation or migration. Order matters: foreign keys are enabled
      // before the tracker starts watching tables.
      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Sets up the tracker from createInvalidationTracker on this connection. Observable
        // queries over the six tables are then re-run after writes.
        internalInitInvalidationTracker(connection)
      }

      // Removes Room's full-text-search sync triggers before a migration. No table here is an FTS
      // table and the shadow-table map is empty, so normally nothing matches.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the six tables in a fixed order: quizzes, questions, quiz_attempts, users,
      // quiz_events, then quiz_gallery_items. The first mismatch returns failure right away, and
      // the remaining tables are not read. Success comes only after all six match.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        // A LinkedHashMap keeps the columns in declaration order, so the Expected text in a
        // failure message lists them as the table defines them.
        val _columnsQuizzes: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Arguments are name, declared type, not-null flag, primary-key position, default value
        // and origin. Only id has position 1, and all other columns use 0.
        _columnsQuizzes.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsQuizzes.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsQuizzes.put("subject", TableInfo.Column("subject", "TEXT", true, 0, null, 1))
        _columnsQuizzes.put("description", TableInfo.Column("description", "TEXT", true, 0, null,
            1))
        _columnsQuizzes.put("difficulty", TableInfo.Column("difficulty", "TEXT", true, 0, null, 1))
        _columnsQuizzes.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsQuizzes.put("questionCount", TableInfo.Column("questionCount", "INTEGER", true, 0,
            null, 1))
        _columnsQuizzes.put("isPermanent", TableInfo.Column("isPermanent", "INTEGER", true, 0, null,
            1))
        _columnsQuizzes.put("isGeneral", TableInfo.Column("isGeneral", "INTEGER", true, 0, null, 1))
        _columnsQuizzes.put("isGlobalAdmin", TableInfo.Column("isGlobalAdmin", "INTEGER", true, 0,
            null, 1))
        val _foreignKeysQuizzes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesQuizzes: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoQuizzes: TableInfo = TableInfo("quizzes", _columnsQuizzes, _foreignKeysQuizzes,
            _indicesQuizzes)
        // read() builds a TableInfo from the live database through SQLite's table, foreign-key and
        // index metadata.
        val _existingQuizzes: TableInfo = read(connection, "quizzes")
        // TableInfo equality compares columns, foreign keys and indices. For example, a quizzes
        // table missing isGlobalAdmin fails here, and questions is never checked.
        if (!_infoQuizzes.equals(_existingQuizzes)) {
          // The failure message names the table and its entity class, then prints the expected and
          // found layouts one after the other to show the difference.
          return ValidationResult(false,
              """
              |quizzes(com.example.data.local.QuizEntity).
              | Expected:
              |""".trimMargin() + _infoQuizzes + """
              |
              | Found:
              |""".trimMargin() + _existingQuizzes)
        }
        val _columnsQuestions: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsQuestions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsQuestions.put("quizId", TableInfo.Column("quizId", "INTEGER", true, 0, null, 1))
        _columnsQuestions.put("orderIndex", TableInfo.Column("orderIndex", "INTEGER", true, 0, null,
            1))
        _columnsQuestions.put("questionText", TableInfo.Column("questionText", "TEXT", true, 0,
            null, 1))
        _columnsQuestions.put("optionA", TableInfo.Column("optionA", "TEXT", true, 0, null, 1))
        _columnsQuestions.put("optionB", TableInfo.Column("optionB", "TEXT", true, 0, null, 1))
        _columnsQuestions.put("optionC", TableInfo.Column("optionC", "TEXT", true, 0, null, 1))
        _columnsQuestions.put("optionD", TableInfo.Column("optionD", "TEXT", true, 0, null, 1))
        _columnsQuestions.put("correctOptionIndex", TableInfo.Column("correctOptionIndex", "INTEGER",
            true, 0, null, 1))
        _columnsQuestions.put("explanation", TableInfo.Column("explanation", "TEXT", true, 0, null,
            1))
        val _foreignKeysQuestions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Arguments are the referenced table, ON DELETE action, ON UPDATE action, local columns
        // and referenced columns. They must mirror the FOREIGN KEY clause in the CREATE TABLE for
        // questions.
        _foreignKeysQuestions.add(TableInfo.ForeignKey("quizzes", "CASCADE", "NO ACTION",
            listOf("quizId"), listOf("id")))
        val _indicesQuestions: MutableSet<TableInfo.Index> = mutableSetOf()
        // The false flag marks the index as non-unique, and ASC is the order for its single
        // column. Both must match index_questions_quizId as created.
        _indicesQuestions.add(TableInfo.Index("index_questions_quizId", false, listOf("quizId"),
            listOf("ASC")))
        val _infoQuestions: TableInfo = TableInfo("questions", _columnsQuestions,
            _foreignKeysQuestions, _indicesQuestions)
        val _existingQuestions: TableInfo = read(connection, "questions")
        if (!_infoQuestions.equals(_existingQuestions)) {
          return ValidationResult(false,
              """
              |questions(com.example.data.local.QuestionEntity).
              | Expected:
              |""".trimMargin() + _infoQuestions + """
              |
              | Found:
              |""".trimMargin() + _existingQuestions)
        }
        val _columnsQuizAttempts: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsQuizAttempts.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsQuizAttempts.put("quizId", TableInfo.Column("quizId", "INTEGER", true, 0, null, 1))
        _columnsQuizAttempts.put("quizTitle", TableInfo.Column("quizTitle", "TEXT", true, 0, null,
            1))
        _columnsQuizAttempts.put("subject", TableInfo.Column("subject", "TEXT", true, 0, null, 1))
        _columnsQuizAttempts.put("score", TableInfo.Column("score", "INTEGER", true, 0, null, 1))
        _columnsQuizAttempts.put("totalQuestions", TableInfo.Column("totalQuestions", "INTEGER",
            true, 0, null, 1))
        _columnsQuizAttempts.put("percentage", TableInfo.Column("percentage", "REAL", true, 0, null,
            1))
        _columnsQuizAttempts.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, 1))
        _columnsQuizAttempts.put("timeSpentSeconds", TableInfo.Column("timeSpentSeconds", "INTEGER",
            true, 0, null, 1))
        _columnsQuizAttempts.put("answersSummaryJson", TableInfo.Column("answersSummaryJson", "TEXT",
            true, 0, null, 1))
        val _foreignKeysQuizAttempts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesQuizAttempts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoQuizAttempts: TableInfo = TableInfo("quiz_attempts", _columnsQuizAttempts,
            _foreignKeysQuizAttempts, _indicesQuizAttempts)
        val _existingQuizAttempts: TableInfo = read(connection, "quiz_attempts")
        if (!_infoQuizAttempts.equals(_existingQuizAttempts)) {
          return ValidationResult(false,
              """
              |quiz_attempts(com.example.data.local.QuizAttemptEntity).
              | Expected:
              |""".trimMargin() + _infoQuizAttempts + """
              |
              | Found:
              |""".trimMargin() + _existingQuizAttempts)
        }
        val _columnsUsers: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsUsers.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsUsers.put("userName", TableInfo.Column("userName", "TEXT", true, 0, null, 1))
        _columnsUsers.put("firstName", TableInfo.Column("firstName", "TEXT", true, 0, null, 1))
        _columnsUsers.put("lastName", TableInfo.Column("lastName", "TEXT", true, 0, null, 1))
        _columnsUsers.put("dateOfBirth", TableInfo.Column("dateOfBirth", "TEXT", true, 0, null, 1))
        _columnsUsers.put("schoolName", TableInfo.Column("schoolName", "TEXT", true, 0, null, 1))
        _columnsUsers.put("password", TableInfo.Column("password", "TEXT", true, 0, null, 1))
        _columnsUsers.put("isGoogleUser", TableInfo.Column("isGoogleUser", "INTEGER", true, 0, null,
            1))
        _columnsUsers.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysUsers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUsers: MutableSet<TableInfo.Index> = mutableSetOf()
        // The true flag marks this index as unique. A non-unique index_users_userName in an older
        // file would fail validation.
        _indicesUsers.add(TableInfo.Index("index_users_userName", true, listOf("userName"),
            listOf("ASC")))
        val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers)
        val _existingUsers: TableInfo = read(connection, "users")
        if (!_infoUsers.equals(_existingUsers)) {
          return ValidationResult(false,
              """
              |users(com.example.data.local.UserEntity).
              | Expected:
              |""".trimMargin() + _infoUsers + """
              |
              | Found:
              |""".trimMargin() + _existingUsers)
        }
        val _columnsQuizEvents: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsQuizEvents.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsQuizEvents.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsQuizEvents.put("description", TableInfo.Column("description", "TEXT", true, 0, null,
            1))
        _columnsQuizEvents.put("subject", TableInfo.Column("subject", "TEXT", true, 0, null, 1))
        _columnsQuizEvents.put("eventDate", TableInfo.Column("eventDate", "TEXT", true, 0, null, 1))
        _columnsQuizEvents.put("durationMinutes", TableInfo.Column("durationMinutes", "INTEGER",
            true, 0, null, 1))
        _columnsQuizEvents.put("rewardPoints", TableInfo.Column("rewardPoints", "INTEGER", true, 0,
            null, 1))
        _columnsQuizEvents.put("participantCount", TableInfo.Column("participantCount", "INTEGER",
            true, 0, null, 1))
        _columnsQuizEvents.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        // The false not-null flag matches the nullable associatedQuizId column in the CREATE
        // statement.
        _columnsQuizEvents.put("associatedQuizId", TableInfo.Column("associatedQuizId", "INTEGER",
            false, 0, null, 1))
        _columnsQuizEvents.put("isPermanent", TableInfo.Column("isPermanent", "INTEGER", true, 0,
            null, 1))
        _columnsQuizEvents.put("isGeneral", TableInfo.Column("isGeneral", "INTEGER", true, 0, null,
            1))
        _columnsQuizEvents.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            1))
        val _foreignKeysQuizEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesQuizEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoQuizEvents: TableInfo = TableInfo("quiz_events", _columnsQuizEvents,
            _foreignKeysQuizEvents, _indicesQuizEvents)
        val _existingQuizEvents: TableInfo = read(connection, "quiz_events")
        if (!_infoQuizEvents.equals(_existingQuizEvents)) {
          return ValidationResult(false,
              """
              |quiz_events(com.example.data.local.QuizEventEntity).
              | Expected:
              |""".trimMargin() + _infoQuizEvents + """
              |
              | Found:
              |""".trimMargin() + _existingQuizEvents)
        }
        val _columnsQuizGalleryItems: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsQuizGalleryItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsQuizGalleryItems.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsQuizGalleryItems.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            1))
        _columnsQuizGalleryItems.put("description", TableInfo.Column("description", "TEXT", true, 0,
            null, 1))
        _columnsQuizGalleryItems.put("tag", TableInfo.Column("tag", "TEXT", true, 0, null, 1))
        _columnsQuizGalleryItems.put("cardCount", TableInfo.Column("cardCount", "INTEGER", true, 0,
            null, 1))
        _columnsQuizGalleryItems.put("bannerColorHex", TableInfo.Column("bannerColorHex", "TEXT",
            true, 0, null, 1))
        _columnsQuizGalleryItems.put("associatedQuizId", TableInfo.Column("associatedQuizId",
            "INTEGER", false, 0, null, 1))
        _columnsQuizGalleryItems.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, 1))
        val _foreignKeysQuizGalleryItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesQuizGalleryItems: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoQuizGalleryItems: TableInfo = TableInfo("quiz_gallery_items",
            _columnsQuizGalleryItems, _foreignKeysQuizGalleryItems, _indicesQuizGalleryItems)
        val _existingQuizGalleryItems: TableInfo = read(connection, "quiz_gallery_items")
        if (!_infoQuizGalleryItems.equals(_existingQuizGalleryItems)) {
          return ValidationResult(false,
              """
              |quiz_gallery_items(com.example.data.local.QuizGalleryItemEntity).
              | Expected:
              |""".trimMargin() + _infoQuizGalleryItems + """
              |
              | Found:
              |""".trimMargin() + _existingQuizGalleryItems)
        }
        // Reached only when all six tables compare equal. The null message signals no error.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The tracker watches exactly the six app tables. Both maps are empty because the schema has no
   * FTS shadow tables and no views.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "quizzes", "questions",
        "quiz_attempts", "users", "quiz_events", "quiz_gallery_items")
  }

  /**
   * Deletes all rows from the six tables and keeps their structure and the stored identity hash.
   * The true flag tells Room the schema has foreign keys, since questions references quizzes.
   */
  public override fun clearAllTables() {
    super.performClear(true, "quizzes", "questions", "quiz_attempts", "users", "quiz_events",
        "quiz_gallery_items")
  }

  /**
   * Maps each DAO interface to the type converters its implementation requires. Room uses this to
   * check that every needed converter was supplied when the database was built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(QuizDao::class, QuizDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AttemptDao::class, AttemptDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserDao::class, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EventGalleryDao::class, EventGalleryDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set because no automatic-migration spec classes are declared for this
   * database.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so this class contributes no automatic migrations between schema
   * versions.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each getter returns the value of its lazy field, building the DAO on the first call and
   * reusing it afterwards.
   */
  public override fun quizDao(): QuizDao = _quizDao.value

  public override fun attemptDao(): AttemptDao = _attemptDao.value

  public override fun userDao(): UserDao = _userDao.value

  public override fun eventGalleryDao(): EventGalleryDao = _eventGalleryDao.value
}
