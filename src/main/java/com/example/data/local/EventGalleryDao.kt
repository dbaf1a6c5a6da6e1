/*
 * Declares the Room queries for the quiz_events and quiz_gallery tables. It uses Flow lists for
 * observing data, and suspend calls for single reads, counts, inserts and deletes.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface EventGalleryDao {
    /**
     * Latest event date first; when dates tie, the general event (isGeneralEvent 1) sorts ahead of
     * the others.
     */
    @Query("SELECT * FROM quiz_events ORDER BY eventDate DESC, isGeneralEvent DESC")
    fun getAllEventsFlow(): Flow<List<QuizEventEntity>>

    @Query("SELECT * FROM quiz_events WHERE isGeneralEvent = 1 LIMIT 1")
    suspend fun getGeneralEvent(): QuizEventEntity?

    @Query("SELECT * FROM quiz_events WHERE id = :id")
    suspend fun getEventById(id: Long): QuizEventEntity?

    @Query("SELECT COUNT(*) FROM quiz_events")
    suspend fun getEventCount(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEvent(event: QuizEventEntity): Long

    /**
     * The isGeneralEvent = 0 condition makes this a no-op for the general event, so that row
     * cannot be removed through this call.
     */
    @Query("DELETE FROM quiz_events WHERE id = :id AND isGeneralEvent = 0")
    suspend fun deleteEvent(id: Long)

    @Query("SELECT * FROM quiz_gallery ORDER BY uploadDate DESC")
    fun getAllGalleryItemsFlow(): Flow<List<QuizGalleryItemEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGalleryItem(item: QuizGalleryItemEntity): Long

    @Query("DELETE FROM quiz_gallery WHERE id = :id")
    suspend fun deleteGalleryItem(id: Long)

    @Query("SELECT COUNT(*) FROM quiz_gallery")
    suspend fun getGalleryCount(): Int
}
