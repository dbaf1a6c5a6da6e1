/*
 * Inline payload pairing a mime type with a data string; both are required non-null properties.
 */
package com.example.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GeminiInlineData(
    // JSON key is camelCase "mimeType"
    @Json(name = "mimeType") val mimeType: String,
    val data: String
)
