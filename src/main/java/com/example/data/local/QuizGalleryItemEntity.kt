/*
 * Room row type for a gallery card, stored in the quiz_gallery_items table.
 */
package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only title and category are required; createdAt is set when the object is built.
 */
@Entity(tableName = "quiz_gallery_items")
data class QuizGalleryItemEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val title: String,
    val category: String,
    val description: String = "",
    val tag: String = "Curated",
    val cardCount: Int = 10,
    val bannerColorHex: String = "#388E3C",
    val associatedQuizId: Long? = null,
    val createdAt: Long = System.currentTimeMillis()
)
