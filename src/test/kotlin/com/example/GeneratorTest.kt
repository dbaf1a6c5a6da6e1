/*
 * Exercises QuizGeneratorRepository against an in-process HTTP server on a free loopback port, so
 * the real Retrofit service and Moshi converter run end to end. Each test sets status and reply
 * before calling generateQuizFromPrompt, and the server's handler reads both fields when the
 * request arrives. The ApiKeyStore is built on the same app context as the generator, so a key
 * saved in a test is the one the generator reads. The tests cover the key store, failure without a
 * key, normalising a fenced JSON answer, and HTTP or content failures.
 */
package com.example

import com.example.data.local.ApiKeyStore
import com.example.data.remote.GeminiApiClient
import com.example.data.remote.GeminiApiService
import com.example.data.remote.QuizGeneratorRepository
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** The generator's handling of what Gemini answers, against a local server that answers [reply]. */
@RunWith(RobolectricTestRunner::class)
class GeneratorTest {
    private var status = 200
    private var reply = ""
    /**
     * Port 0 lets the OS pick a free port, which the Retrofit base URL then reads back from
     * server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            exchange.requestBody.readBytes()
            val bytes = reply.toByteArray()
            // The length header counts encoded bytes rather than characters, so a reply with
            // non-ASCII text still matches its header.
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    private val service: GeminiApiService = Retrofit.Builder()
        .baseUrl("http://127.0.0.1:${server.address.port}/")
        .addConverterFactory(MoshiConverterFactory.create(GeminiApiClient.moshi))
        .build().create(GeminiApiService::class.java)
    private val keys = ApiKeyStore(app)
    private val generator = QuizGeneratorRepository(app, service, keys)

    @After fun tearDown() = server.stop(0)

    /** A Gemini response whose first part's text is [text]. */
    private fun answer(text: String) {
        // Moshi's String adapter yields a quoted, escaped JSON literal, so quotes and newlines in
        // text survive inside the envelope; for example a"b becomes "a\"b".
        val escaped = GeminiApiClient.moshi.adapter(String::class.java).toJson(text)
        reply = """{"candidates":[{"content":{"parts":[{"text":$escaped}]}}]}"""
    }

    @Test fun apiKeyStoreIgnoresThePlaceholderAndKeepsASavedKey() {
        assertEquals("", keys.getApiKey())
        assertFalse(keys.hasValidKey())
        // Surrounding spaces are dropped, so " my-key " is read back as "my-key".
        keys.saveApiKey(" my-key ")
        assertEquals("my-key", keys.getApiKey())
        assertTrue(keys.hasValidKey())
    }

    @Test fun missingKeyFailsBeforeAnyRequest() = runBlocking {
        // No key has been saved in this test, so the call fails before anything reaches the
        // server.
        val error = generator.generateQuizFromPrompt("notes", "Science", "Easy", 3).exceptionOrNull()!!
        assertTrue(error.message!!.startsWith("Gemini API key is missing."))
    }

    @Test fun fencedJsonIsParsedAndOptionsIndexesAndBlankFieldsAreNormalised() = runBlocking {
        keys.saveApiKey("key")
        answer("""```json
            {"title":"","subject":"","description":"","difficulty":"","questions":[
              {"question":"Two options?","options":["x","y"],"correctAnswerIndex":7,"explanation":""},
              {"question":"","options":["a","b","c","d","e"],"correctAnswerIndex":-2,"explanation":"Because."}]}
            ```""")
        val (quiz, questions) = generator.generateQuizFromPrompt("notes", "Science", "Hard", 2).getOrThrow()
        // Blank title, description and difficulty are replaced: the title becomes "Assessment: "
        // plus the subject, and the difficulty becomes the requested "Hard".
        assertEquals("Assessment: Science", quiz.title)
        assertEquals("Science", quiz.subject)
        assertEquals("AI-generated assessment", quiz.description)
        assertEquals("Hard", quiz.difficulty)
        assertEquals(2, quiz.questionCount)
        // Two options are padded to four, the out-of-range index 7 ends as 3, and the blank
        // explanation is built from that final index.
        assertEquals(listOf("x", "y", "Alternative Option C", "Alternative Option D"), questions[0].getOptionsList())
        assertEquals(3, questions[0].correctOptionIndex)
        assertEquals("Option D is the correct answer.", questions[0].explanation)
        assertEquals("Question 2", questions[1].questionText)
        // Five options are cut to four, and the index -2 ends as 0.
        assertEquals(listOf("a", "b", "c", "d"), questions[1].getOptionsList())
        assertEquals(0, questions[1].correctOptionIndex)
        assertEquals(listOf(0, 1), questions.map { it.orderIndex })
    }

    @Test fun httpErrorsAndEmptyOrBrokenAnswersFail() = runBlocking {
        keys.saveApiKey("key")
        status = 403
        reply = """{"error":"denied"}"""
        // A non-2xx status puts the code and the raw body into the message.
        assertEquals("Gemini API error (403): {\"error\":\"denied\"}",
            generator.generateQuizFromPrompt("notes", "S", "Easy", 1).exceptionOrNull()!!.message)
        status = 200
        reply = """{"candidates":[]}"""
        assertEquals("Gemini returned an empty response.",
            generator.generateQuizFromPrompt("notes", "S", "Easy", 1).exceptionOrNull()!!.message)
        answer("not json")
        // Text that is not JSON only has to fail; its message is not pinned.
        assertTrue(generator.generateQuizFromPrompt("notes", "S", "Easy", 1).isFailure)
    }
}
