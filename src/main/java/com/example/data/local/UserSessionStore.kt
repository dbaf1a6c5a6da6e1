/*
 * Keeps the signed-in user's id in private SharedPreferences, so the session outlasts the process.
 */
package com.example.data.local

import android.content.Context
import android.content.SharedPreferences

class UserSessionStore(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("user_session_prefs", Context.MODE_PRIVATE)

    fun getLoggedInUserId(): Long {
        // -1 means no session.
        return prefs.getLong("logged_in_user_id", -1L)
    }

    fun setLoggedInUserId(id: Long) {
        // apply writes in the background, so the call returns before the value reaches disk.
        prefs.edit().putLong("logged_in_user_id", id).apply()
    }

    fun clearSession() {
        prefs.edit().remove("logged_in_user_id").apply()
    }

    fun isLoggedIn(): Boolean {
        // Any id of 0 or less counts as logged out.
        return getLoggedInUserId() > 0L
    }
}
