/*
 * Room row type for an app user, stored in the users table, with a derived display name and admin
 * flag.
 */
package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "users")
data class UserEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val userName: String,
    val firstName: String = "",
    val lastName: String = "",
    val dateOfBirth: String = "",
    val schoolName: String = "",
    val password: String = "",
    val isGoogleUser: Boolean = false,
    val createdAt: Long = System.currentTimeMillis()
) {
    /**
     * Example: firstName Ann with a blank lastName gives Ann, and both blank gives userName; it is
     * computed on each read.
     */
    val fullName: String
        get() = if (firstName.isNotBlank() && lastName.isNotBlank()) "$firstName $lastName"
                else if (firstName.isNotBlank()) firstName
                else userName

    /**
     * True only for one fixed userName, ignoring case.
     */
    val isAdmin: Boolean
        get() = userName.equals("FCghtgbadmin", ignoreCase = true)
}
