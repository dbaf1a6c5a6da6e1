// Stand-in for the Gemini generateContent API (used by the device runner and tests): a local HTTP
// server that answers the app's GeminiApiService with a quiz computed only from the request.
package stubs.gemini

import com.example.data.remote.GeminiApiClient
import com.example.data.remote.GeminiCandidate
import com.example.data.remote.GeminiContent
import com.example.data.remote.GeminiGenerateRequest
import com.example.data.remote.GeminiGenerateResponse
import com.example.data.remote.GeminiPart
import com.example.data.remote.GeneratedQuestionDto
import com.example.data.remote.GeneratedQuizDto
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64

class GeminiStandIn {
    private var server: HttpServer? = null
    // Read on first request: GeminiApiClient fixes its base URL when first touched.
    private val moshi get() = GeminiApiClient.moshi

    /** Listens on [port] of 127.0.0.1 (0: any free port) and returns the base URL. */
    fun start(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}/"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        // Only POST to a generateContent path is answered, and the model name in the path is never
        // checked, whereas the real API also serves other methods such as streamGenerateContent
        // and countTokens and rejects unknown models with 404.
        if (ex.requestMethod != "POST" || !path.matches(Regex("/v1beta/models/[^/]+:generateContent"))) {
            return reply(ex, 404, error(404, "Method or path not found: ${ex.requestMethod} $path", "NOT_FOUND"))
        }
        val key = ex.requestURI.rawQuery.orEmpty().split('&')
            .map { it.split('=', limit = 2) }
            .firstOrNull { it[0] == "key" }?.getOrNull(1)
            ?.let { URLDecoder.decode(it, "UTF-8") }
        // Any non-blank key is accepted, and it is read only from the key query parameter, whereas
        // the real API checks that the key is valid and also takes it from the x-goog-api-key
        // header.
        if (key.isNullOrBlank()) {
            return reply(ex, 400, error(400, "API key not valid. Please pass a valid API key.", "INVALID_ARGUMENT"))
        }
        val request = try {
            moshi.adapter(GeminiGenerateRequest::class.java).fromJson(ex.requestBody.readBytes().decodeToString())
        } catch (e: Exception) {
            null
        } ?: return reply(ex, 400, error(400, "Invalid JSON payload received.", "INVALID_ARGUMENT"))

        // The reply text is a quiz built from the prompt by quizFor rather than model output, and
        // the response carries a single candidate with finishReason STOP and no usage metadata,
        // which the real API adds.
        val quizJson = moshi.adapter(GeneratedQuizDto::class.java).toJson(quizFor(request))
        val response = GeminiGenerateResponse(
            candidates = listOf(
                GeminiCandidate(GeminiContent(role = "model", parts = listOf(GeminiPart(text = quizJson))), "STOP")
            )
        )
        reply(ex, 200, moshi.adapter(GeminiGenerateResponse::class.java).toJson(response))
    }

    private fun reply(ex: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun error(code: Int, message: String, status: String) =
        """{"error":{"code":$code,"message":"$message","status":"$status"}}"""

    companion object {
        private val WORD = Regex("[\\p{L}\\p{N}][\\p{L}\\p{N}'/-]*")
        private val PADDING = listOf("none", "other", "neither", "unknown")

        /** The quiz the stand-in answers for [request]. */
        fun quizFor(request: GeminiGenerateRequest): GeneratedQuizDto {
            val parts = request.contents.flatMap { it.parts }
            val prompt = parts.mapNotNull { it.text }.joinToString("\n")
            fun line(regex: String) = Regex(regex, RegexOption.MULTILINE).find(prompt)?.groupValues?.get(1)?.trim()

            val count = (line("Number of questions:\\s*(\\d+)") ?: line("EXACTLY (\\d+) questions"))?.toIntOrNull() ?: 5
            val subject = line("^\\s*Subject:(.*)$").orEmpty()
            val difficulty = (line("^\\s*Target Difficulty:(.*)$") ?: line("^\\s*Difficulty:(.*)$")).orEmpty()
            val quoted = Regex("study material:\\s*\\n\\s*\"(.*)\"\\s*\\n\\s*Subject:", RegexOption.DOT_MATCHES_ALL)
                .find(prompt)?.groupValues?.get(1)
            val material = quoted ?: buildList {
                line("^\\s*User's additional instructions:(.*)$")?.takeIf { it.isNotBlank() }?.let { add(it.trimEnd('.') + ".") }
                parts.mapNotNull { it.inlineData }.forEach {
                    val size = try { Base64.getMimeDecoder().decode(it.data).size } catch (e: Exception) { 0 }
                    add("${it.mimeType} attachment of $size bytes.")
                }
            }.joinToString(" ")

            val sentences = material.split(Regex("(?<=[.!?])\\s+|\\n+")).map { it.trim() }.filter { WORD.containsMatchIn(it) }
            val allWords = WORD.findAll(material).map { it.value }.distinctBy { it.lowercase() }.toList()
            val questions = if (sentences.isEmpty()) emptyList() else (0 until count).map { i ->
                val sentence = sentences[i % sentences.size]
                val words = WORD.findAll(sentence).map { it.value }.distinctBy { it.lowercase() }
                    .sortedByDescending { it.length }.toList()
                val long = words.filter { it.length >= 4 }.ifEmpty { words.take(1) }
                val answer = long[(i / sentences.size) % long.size]
                val pool = allWords.filter { it.length >= 4 && !it.equals(answer, ignoreCase = true) }
                val others = if (pool.size >= 3) pool.drop(i % (pool.size - 2)) else
                    (pool + allWords + PADDING).filter { !it.equals(answer, ignoreCase = true) }.distinctBy { it.lowercase() }
                val options = others.take(3).toMutableList().apply { add(i % 4, answer) }
                GeneratedQuestionDto(
                    question = "Fill in the blank: " + sentence.replaceFirst(Regex("(?<![\\p{L}\\p{N}])" + Regex.escape(answer) + "(?![\\p{L}\\p{N}])"), "____"),
                    options = options,
                    correctAnswerIndex = i % 4,
                    explanation = "The material says: \"$sentence\""
                )
            }
            return GeneratedQuizDto(
                title = "Quiz: " + WORD.findAll(material).take(5).joinToString(" ") { it.value },
                subject = subject,
                description = "Fill-in-the-blank questions from the given material",
                difficulty = difficulty,
                questions = questions
            )
        }
    }
}
