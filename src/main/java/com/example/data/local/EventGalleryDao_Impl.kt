package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class EventGalleryDao_Impl(
  __db: RoomDatabase,
) : EventGalleryDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfQuizEventEntity: EntityInsertAdapter<QuizEventEntity>

  private val __insertAdapterOfQuizGalleryItemEntity: EntityInsertAdapter<QuizGalleryItemEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfQuizEventEntity = object : EntityInsertAdapter<QuizEventEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `quiz_events` (`id`,`title`,`description`,`subject`,`eventDate`,`durationMinutes`,`rewardPoints`,`participantCount`,`status`,`associatedQuizId`,`isPermanent`,`isGeneral`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: QuizEventEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.description)
        statement.bindText(4, entity.subject)
        statement.bindText(5, entity.eventDate)
        statement.bindLong(6, entity.durationMinutes.toLong())
        statement.bindLong(7, entity.rewardPoints.toLong())
        statement.bindLong(8, entity.participantCount.toLong())
        statement.bindText(9, entity.status)
        val _tmpAssociatedQuizId: Long? = entity.associatedQuizId
        if (_tmpAssociatedQuizId == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpAssociatedQuizId)
        }
        val _tmp: Int = if (entity.isPermanent) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        val _tmp_1: Int = if (entity.isGeneral) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        statement.bindLong(13, entity.createdAt)
      }
    }
    this.__insertAdapterOfQuizGalleryItemEntity = object :
        EntityInsertAdapter<QuizGalleryItemEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `quiz_gallery_items` (`id`,`title`,`category`,`description`,`tag`,`cardCount`,`bannerColorHex`,`associatedQuizId`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: QuizGalleryItemEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.category)
        statement.bindText(4, entity.description)
        statement.bindText(5, entity.tag)
        statement.bindLong(6, entity.cardCount.toLong())
        statement.bindText(7, entity.bannerColorHex)
        val _tmpAssociatedQuizId: Long? = entity.associatedQuizId
        if (_tmpAssociatedQuizId == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpAssociatedQuizId)
        }
        statement.bindLong(9, entity.createdAt)
      }
    }
  }

  public override suspend fun insertEvent(event: QuizEventEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfQuizEventEntity.insertAndReturnId(_connection, event)
    _result
  }

  public override suspend fun insertGalleryItem(item: QuizGalleryItemEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfQuizGalleryItemEntity.insertAndReturnId(_connection, item)
    _result
  }

  public override fun getAllEventsFlow(): Flow<List<QuizEventEntity>> {
    val _sql: String = "SELECT * FROM quiz_events ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("quiz_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfEventDate: Int = getColumnIndexOrThrow(_stmt, "eventDate")
        val _columnIndexOfDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "durationMinutes")
        val _columnIndexOfRewardPoints: Int = getColumnIndexOrThrow(_stmt, "rewardPoints")
        val _columnIndexOfParticipantCount: Int = getColumnIndexOrThrow(_stmt, "participantCount")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfAssociatedQuizId: Int = getColumnIndexOrThrow(_stmt, "associatedQuizId")
        val _columnIndexOfIsPermanent: Int = getColumnIndexOrThrow(_stmt, "isPermanent")
        val _columnIndexOfIsGeneral: Int = getColumnIndexOrThrow(_stmt, "isGeneral")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<QuizEventEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: QuizEventEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpEventDate: String
          _tmpEventDate = _stmt.getText(_columnIndexOfEventDate)
          val _tmpDurationMinutes: Int
          _tmpDurationMinutes = _stmt.getLong(_columnIndexOfDurationMinutes).toInt()
          val _tmpRewardPoints: Int
          _tmpRewardPoints = _stmt.getLong(_columnIndexOfRewardPoints).toInt()
          val _tmpParticipantCount: Int
          _tmpParticipantCount = _stmt.getLong(_columnIndexOfParticipantCount).toInt()
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpAssociatedQuizId: Long?
          if (_stmt.isNull(_columnIndexOfAssociatedQuizId)) {
            _tmpAssociatedQuizId = null
          } else {
            _tmpAssociatedQuizId = _stmt.getLong(_columnIndexOfAssociatedQuizId)
          }
          val _tmpIsPermanent: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPermanent).toInt()
          _tmpIsPermanent = _tmp != 0
          val _tmpIsGeneral: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsGeneral).toInt()
          _tmpIsGeneral = _tmp_1 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              QuizEventEntity(_tmpId,_tmpTitle,_tmpDescription,_tmpSubject,_tmpEventDate,_tmpDurationMinutes,_tmpRewardPoints,_tmpParticipantCount,_tmpStatus,_tmpAssociatedQuizId,_tmpIsPermanent,_tmpIsGeneral,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getEventById(id: Long): QuizEventEntity? {
    val _sql: String = "SELECT * FROM quiz_events WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfEventDate: Int = getColumnIndexOrThrow(_stmt, "eventDate")
        val _columnIndexOfDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "durationMinutes")
        val _columnIndexOfRewardPoints: Int = getColumnIndexOrThrow(_stmt, "rewardPoints")
        val _columnIndexOfParticipantCount: Int = getColumnIndexOrThrow(_stmt, "participantCount")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfAssociatedQuizId: Int = getColumnIndexOrThrow(_stmt, "associatedQuizId")
        val _columnIndexOfIsPermanent: Int = getColumnIndexOrThrow(_stmt, "isPermanent")
        val _columnIndexOfIsGeneral: Int = getColumnIndexOrThrow(_stmt, "isGeneral")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: QuizEventEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpEventDate: String
          _tmpEventDate = _stmt.getText(_columnIndexOfEventDate)
          val _tmpDurationMinutes: Int
          _tmpDurationMinutes = _stmt.getLong(_columnIndexOfDurationMinutes).toInt()
          val _tmpRewardPoints: Int
          _tmpRewardPoints = _stmt.getLong(_columnIndexOfRewardPoints).toInt()
          val _tmpParticipantCount: Int
          _tmpParticipantCount = _stmt.getLong(_columnIndexOfParticipantCount).toInt()
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpAssociatedQuizId: Long?
          if (_stmt.isNull(_columnIndexOfAssociatedQuizId)) {
            _tmpAssociatedQuizId = null
          } else {
            _tmpAssociatedQuizId = _stmt.getLong(_columnIndexOfAssociatedQuizId)
          }
          val _tmpIsPermanent: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPermanent).toInt()
          _tmpIsPermanent = _tmp != 0
          val _tmpIsGeneral: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsGeneral).toInt()
          _tmpIsGeneral = _tmp_1 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result =
              QuizEventEntity(_tmpId,_tmpTitle,_tmpDescription,_tmpSubject,_tmpEventDate,_tmpDurationMinutes,_tmpRewardPoints,_tmpParticipantCount,_tmpStatus,_tmpAssociatedQuizId,_tmpIsPermanent,_tmpIsGeneral,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getGeneralEvent(): QuizEventEntity? {
    val _sql: String = "SELECT * FROM quiz_events WHERE isGeneral = 1 LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfEventDate: Int = getColumnIndexOrThrow(_stmt, "eventDate")
        val _columnIndexOfDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "durationMinutes")
        val _columnIndexOfRewardPoints: Int = getColumnIndexOrThrow(_stmt, "rewardPoints")
        val _columnIndexOfParticipantCount: Int = getColumnIndexOrThrow(_stmt, "participantCount")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfAssociatedQuizId: Int = getColumnIndexOrThrow(_stmt, "associatedQuizId")
        val _columnIndexOfIsPermanent: Int = getColumnIndexOrThrow(_stmt, "isPermanent")
        val _columnIndexOfIsGeneral: Int = getColumnIndexOrThrow(_stmt, "isGeneral")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: QuizEventEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpEventDate: String
          _tmpEventDate = _stmt.getText(_columnIndexOfEventDate)
          val _tmpDurationMinutes: Int
          _tmpDurationMinutes = _stmt.getLong(_columnIndexOfDurationMinutes).toInt()
          val _tmpRewardPoints: Int
          _tmpRewardPoints = _stmt.getLong(_columnIndexOfRewardPoints).toInt()
          val _tmpParticipantCount: Int
          _tmpParticipantCount = _stmt.getLong(_columnIndexOfParticipantCount).toInt()
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpAssociatedQuizId: Long?
          if (_stmt.isNull(_columnIndexOfAssociatedQuizId)) {
            _tmpAssociatedQuizId = null
          } else {
            _tmpAssociatedQuizId = _stmt.getLong(_columnIndexOfAssociatedQuizId)
          }
          val _tmpIsPermanent: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPermanent).toInt()
          _tmpIsPermanent = _tmp != 0
          val _tmpIsGeneral: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsGeneral).toInt()
          _tmpIsGeneral = _tmp_1 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result =
              QuizEventEntity(_tmpId,_tmpTitle,_tmpDescription,_tmpSubject,_tmpEventDate,_tmpDurationMinutes,_tmpRewardPoints,_tmpParticipantCount,_tmpStatus,_tmpAssociatedQuizId,_tmpIsPermanent,_tmpIsGeneral,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllGalleryItemsFlow(): Flow<List<QuizGalleryItemEntity>> {
    val _sql: String = "SELECT * FROM quiz_gallery_items ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("quiz_gallery_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfTag: Int = getColumnIndexOrThrow(_stmt, "tag")
        val _columnIndexOfCardCount: Int = getColumnIndexOrThrow(_stmt, "cardCount")
        val _columnIndexOfBannerColorHex: Int = getColumnIndexOrThrow(_stmt, "bannerColorHex")
        val _columnIndexOfAssociatedQuizId: Int = getColumnIndexOrThrow(_stmt, "associatedQuizId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<QuizGalleryItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: QuizGalleryItemEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpTag: String
          _tmpTag = _stmt.getText(_columnIndexOfTag)
          val _tmpCardCount: Int
          _tmpCardCount = _stmt.getLong(_columnIndexOfCardCount).toInt()
          val _tmpBannerColorHex: String
          _tmpBannerColorHex = _stmt.getText(_columnIndexOfBannerColorHex)
          val _tmpAssociatedQuizId: Long?
          if (_stmt.isNull(_columnIndexOfAssociatedQuizId)) {
            _tmpAssociatedQuizId = null
          } else {
            _tmpAssociatedQuizId = _stmt.getLong(_columnIndexOfAssociatedQuizId)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              QuizGalleryItemEntity(_tmpId,_tmpTitle,_tmpCategory,_tmpDescription,_tmpTag,_tmpCardCount,_tmpBannerColorHex,_tmpAssociatedQuizId,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getEventCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM quiz_events"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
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

  public override suspend fun getGalleryCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM quiz_gallery_items"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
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

  public override suspend fun deleteEvent(id: Long) {
    val _sql: String = "DELETE FROM quiz_events WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteGalleryItem(id: Long) {
    val _sql: String = "DELETE FROM quiz_gallery_items WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
