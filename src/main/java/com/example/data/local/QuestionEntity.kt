/*
 * Room entity for one quiz question with exactly four answer options, tied to its quiz through
 * quizId.
 */
package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "questions")
data class QuestionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val quizId: Long,
    val orderIndex: Int = 0, // Sorting order
    val questionText: String,
    val optionA: String,
    val optionB: String,
    val optionC: String,
    val optionD: String,
    val correctOptionIndex: Int, // 0 for A, 1 for B, 2 for C, 3 for D
    val explanation: String = ""
) {
    /**
     * The list order matches correctOptionIndex, so list[correctOptionIndex] is the correct answer
     * text.
     */
    fun getOptionsList(): List<String> = listOf(optionA, optionB, optionC, optionD)
}
