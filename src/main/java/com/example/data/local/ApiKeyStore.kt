package com.example.data.local

import android.content.Context
import android.content.SharedPreferences
import com.example.BuildConfig

class ApiKeyStore(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("api_key_prefs", Context.MODE_PRIVATE)

    /**
     * The key saved in the app wins; otherwise the build's key, unless it is still the placeholder.
     */
    fun getApiKey(): String {
        val saved = prefs.getString("gemini_api_key", null)
        if (!saved.isNullOrBlank()) return saved
        val buildKey = BuildConfig.GEMINI_API_KEY
        return if (buildKey == "YOUR_GEMINI_API_KEY") "" else buildKey
    }

    fun saveApiKey(key: String) {
        prefs.edit().putString("gemini_api_key", key.trim()).apply()
    }

    fun hasValidKey(): Boolean {
        return getApiKey().isNotBlank()
    }
}
