/*
 * Turns a free-text topic, a bitmap or a PDF into a quiz by sending a prompt to the Gemini
 * generate endpoint, with images or PDF bytes inlined as base64. It then maps the JSON reply into
 * a QuizEntity plus its QuestionEntity rows. Each public generator reads the API key first and
 * returns a failure Result when it is blank. Otherwise it builds a GeminiGenerateRequest, takes
 * the text of the first part of the first candidate, and passes it through parseQuizDto and then
 * convertDtoToEntities. A PDF is first rendered to page bitmaps, and the raw PDF bytes are sent
 * only when rendering yields no pages. Exceptions raised inside the try blocks come back as
 * Result.failure; HTTP errors carry their status code and error body.
 */
package com.example.data.remote

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Base64
import com.example.data.local.ApiKeyStore
import com.example.data.local.QuestionEntity
import com.example.data.local.QuizEntity
import com.squareup.moshi.Moshi
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * The default arguments let callers build it from a Context alone, using the shared Retrofit
 * service and an ApiKeyStore over that same context.
 */
class QuizGeneratorRepository(
    private val context: Context,
    private val apiService: GeminiApiService = GeminiApiClient.service,
    private val apiKeyStore: ApiKeyStore = ApiKeyStore(context)
) {

    /**
     * Shared Moshi instance; parseQuizDto builds the GeneratedQuizDto adapter from it on each
     * parse.
     */
    private val moshi = GeminiApiClient.moshi

    /**
     * Text-only variant, run on Dispatchers.IO. questionCount only shapes the prompt: the stored
     * questionCount is whatever number of questions the model actually returned.
     */
    suspend fun generateQuizFromPrompt(
        topicOrText: String,
        subject: String,
        difficulty: String,
        questionCount: Int = 5
    ): Result<Pair<QuizEntity, List<QuestionEntity>>> = withContext(Dispatchers.IO) {
        val apiKey = apiKeyStore.getApiKey()
        // Checked before the try block and before any network call, so a blank key costs no
        // request; an exception thrown by getApiKey itself is not caught here.
        if (apiKey.isBlank()) {
            return@withContext Result.failure(
                IllegalStateException("Gemini API key is missing. Please configure your key in AI Studio Secrets or enter it in settings.")
            )
        }

        try {
            // The JSON skeleton in this prompt uses the same field names that parseQuizDto reads
            // into GeneratedQuizDto, so renaming a key here or in the DTO breaks parsing.
            val systemPrompt = """
                You are an expert exam creator and educator.
                Create a high-quality, authentic multiple-choice quiz on the following topic or study material:
                "$topicOrText"

                Subject: $subject
                Target Difficulty: $difficulty
                Number of questions: $questionCount

                MANDATORY REQUIREMENTS:
                1. Every question MUST be directly related to the provided topic/notes. Do NOT use generic or placeholder text.
                2. Each question MUST have an "options" array with EXACTLY 4 choices (Options A, B, C, D).
                3. "correctAnswerIndex" MUST be an integer between 0 and 3.
                4. Include a detailed, educational "explanation" for why the correct option is right.
                5. Output strictly valid JSON with no markdown backticks matching this structure:
                {
                  "title": "Specific title reflecting the topic",
                  "subject": "$subject",
                  "description": "Assessment covering $subject",
                  "difficulty": "$difficulty",
                  "questions": [
                    {
                      "question": "Clear question text?",
                      "options": ["Choice A", "Choice B", "Choice C", "Choice D"],
                      "correctAnswerIndex": 0,
                      "explanation": "Detailed explanation why choice A is correct"
                    }
                  ]
                }
            """.trimIndent()

            // Asking for application/json output and a low temperature of 0.3 favours parseable,
            // consistent replies. Only this text path also sends a systemInstruction; the image
            // and PDF requests do not.
            val request = GeminiGenerateRequest(
                contents = listOf(
                    GeminiContent(parts = listOf(GeminiPart(text = systemPrompt)))
                ),
                generationConfig = GeminiGenerationConfig(
                    responseMimeType = "application/json",
                    temperature = 0.3f
                ),
                systemInstruction = GeminiContent(
                    parts = listOf(
                        GeminiPart(
                            text = "You are a professional quiz maker. Formulate real, rigorous questions with 4 choices each based strictly on user content. Output only valid JSON."
                        )
                    )
                )
            )

            val response = apiService.generateQuiz(apiKey, request)
            // Only the first candidate's first part is read and any further parts are ignored. A
            // null at any step throws, and the generic catch below turns that into a failure.
            val jsonText = response.candidates?.firstOrNull()
                ?.content?.parts?.firstOrNull()
                ?.text ?: throw IllegalStateException("Gemini returned an empty response.")

            val quizDto = parseQuizDto(jsonText)
            Result.success(convertDtoToEntities(quizDto, subject, difficulty))
        } catch (e: HttpException) {
            // Retrofit raises HttpException for non-2xx responses; the error body is read as a
            // string when present, otherwise the HTTP status message is used.
            val body = e.response()?.errorBody()?.string() ?: e.message()
            Result.failure(Exception("Gemini API error (${e.code()}): $body"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Same flow as generateQuizFromPrompt, but the image goes alongside the prompt in a single
     * content entry.
     */
    suspend fun generateQuizFromImage(
        bitmap: Bitmap,
        subject: String,
        difficulty: String,
        additionalInstructions: String = "",
        questionCount: Int = 5
    ): Result<Pair<QuizEntity, List<QuestionEntity>>> = withContext(Dispatchers.IO) {
        val apiKey = apiKeyStore.getApiKey()
        if (apiKey.isBlank()) {
            return@withContext Result.failure(
                IllegalStateException("Gemini API key is missing. Please configure your key in AI Studio Secrets or enter it in settings.")
            )
        }

        try {
            // Downscales the image so its longer side is at most 1600 px and JPEG-encodes it
            // before base64, which keeps the request body bounded.
            val base64Image = bitmapToBase64(bitmap)

            // When additionalInstructions is blank, the interpolation leaves an empty line in the
            // prompt rather than an instruction line.
            val prompt = """
                Examine this image with extreme care.
                Read all visible text, handwritten notes, printed diagrams, formulas, labels, equations, definitions, or questions shown in the picture.

                YOUR PRIMARY OBJECTIVE:
                Create a real, highly specific multiple-choice assessment of EXACTLY $questionCount questions based directly on the actual content, facts, and concepts visible in this image.
                ${if (additionalInstructions.isNotBlank()) "User's additional instructions: $additionalInstructions" else ""}
                Subject: $subject
                Difficulty: $difficulty

                STRICT RULES:
                1. DO NOT produce generic or placeholder questions. Every single question MUST be grounded in what is actually shown or taught in the image.
                2. Each question MUST have exactly 4 choices (Options A, B, C, D) in the "options" array.
                3. "correctAnswerIndex" MUST be an integer (0, 1, 2, or 3).
                4. Provide an accurate educational explanation for each answer based on the image material.
                5. Output STRICTLY valid JSON with no markdown wrapping matching this structure:
                {
                  "title": "Title describing what is shown in the image",
                  "subject": "$subject",
                  "description": "Assessment derived directly from the provided image",
                  "difficulty": "$difficulty",
                  "questions": [
                    {
                      "question": "Question text based on the image?",
                      "options": ["Choice A", "Choice B", "Choice C", "Choice D"],
                      "correctAnswerIndex": 0,
                      "explanation": "Detailed explanation based on the image content"
                    }
                  ]
                }
            """.trimIndent()

            // The text part comes first and the image part second, both inside one user content
            // entry.
            val request = GeminiGenerateRequest(
                contents = listOf(
                    GeminiContent(
                        parts = listOf(
                            GeminiPart(text = prompt),
                            GeminiPart(
                                inlineData = GeminiInlineData(
                                    mimeType = "image/jpeg",
                                    data = base64Image
                                )
                            )
                        )
                    )
                ),
                generationConfig = GeminiGenerationConfig(
                    responseMimeType = "application/json",
                    temperature = 0.3f
                )
            )

            val response = apiService.generateQuiz(apiKey, request)
            val jsonText = response.candidates?.firstOrNull()
                ?.content?.parts?.firstOrNull()
                ?.text ?: throw IllegalStateException("Gemini returned an empty response for this image.")

            val quizDto = parseQuizDto(jsonText)
            Result.success(convertDtoToEntities(quizDto, subject, difficulty))
        } catch (e: HttpException) {
            val body = e.response()?.errorBody()?.string() ?: e.message()
            Result.failure(Exception("Gemini API error (${e.code()}): $body"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * PDF variant. Pages are sent as JPEG images when rendering works; otherwise the whole file is
     * sent as application/pdf.
     */
    suspend fun generateQuizFromPdf(
        pdfUri: Uri,
        subject: String,
        difficulty: String,
        additionalInstructions: String = "",
        questionCount: Int = 5
    ): Result<Pair<QuizEntity, List<QuestionEntity>>> = withContext(Dispatchers.IO) {
        val apiKey = apiKeyStore.getApiKey()
        if (apiKey.isBlank()) {
            return@withContext Result.failure(
                IllegalStateException("Gemini API key is missing. Please configure your key in AI Studio Secrets or enter it in settings.")
            )
        }

        try {
            // renderPdfPagesToBitmaps swallows its own errors and returns whatever it rendered, so
            // a document it cannot open yields an empty list and falls through to the raw-bytes
            // branch.
            val pdfBitmaps = renderPdfPagesToBitmaps(pdfUri, maxPages = 4)
            val parts = mutableListOf<GeminiPart>()

            val prompt = """
                Examine this PDF document (represented by the attached page images).
                Read the headers, body text, bullet points, charts, definitions, and equations carefully.

                YOUR PRIMARY OBJECTIVE:
                Create a real, comprehensive multiple-choice assessment of EXACTLY $questionCount questions based strictly on the actual material covered in this document.
                ${if (additionalInstructions.isNotBlank()) "User's additional instructions: $additionalInstructions" else ""}
                Subject: $subject
                Difficulty: $difficulty

                STRICT RULES:
                1. DO NOT generate generic questions. Every question MUST test real facts, principles, and concepts present in the PDF.
                2. Every question MUST have an "options" array with EXACTLY 4 choices (Options A, B, C, D).
                3. "correctAnswerIndex" MUST be 0, 1, 2, or 3.
                4. Provide an educational explanation for each answer based on the document.
                5. Output strictly valid JSON matching:
                {
                  "title": "Title reflecting the PDF content",
                  "subject": "$subject",
                  "description": "Assessment derived from the PDF material",
                  "difficulty": "$difficulty",
                  "questions": [
                    {
                      "question": "Question text based on the document?",
                      "options": ["Choice A", "Choice B", "Choice C", "Choice D"],
                      "correctAnswerIndex": 0,
                      "explanation": "Detailed explanation..."
                    }
                  ]
                }
            """.trimIndent()

            parts.add(GeminiPart(text = prompt))

            // Each rendered page becomes its own image part after the prompt, in page order. Pages
            // past the fourth are not sent on this path.
            if (pdfBitmaps.isNotEmpty()) {
                for (bitmap in pdfBitmaps) {
                    val base64 = bitmapToBase64(bitmap)
                    parts.add(
                        GeminiPart(
                            inlineData = GeminiInlineData(
                                mimeType = "image/jpeg",
                                data = base64
                            )
                        )
                    )
                }
            } else {
                // Fallback: the full file is read into memory with no page limit. A null stream
                // throws IllegalArgumentException, which is returned as the failure.
                val inputStream = context.contentResolver.openInputStream(pdfUri)
                    ?: throw IllegalArgumentException("Could not read PDF bytes.")
                val bytes = inputStream.use { it.readBytes() }
                // NO_WRAP keeps the base64 free of line breaks so it can sit in a single JSON
                // string field.
                val base64Pdf = Base64.encodeToString(bytes, Base64.NO_WRAP)
                parts.add(
                    GeminiPart(
                        inlineData = GeminiInlineData(
                            mimeType = "application/pdf",
                            data = base64Pdf
                        )
                    )
                )
            }

            val request = GeminiGenerateRequest(
                contents = listOf(GeminiContent(parts = parts)),
                generationConfig = GeminiGenerationConfig(
                    responseMimeType = "application/json",
                    temperature = 0.3f
                )
            )

            val response = apiService.generateQuiz(apiKey, request)
            val jsonText = response.candidates?.firstOrNull()
                ?.content?.parts?.firstOrNull()
                ?.text ?: throw IllegalStateException("Gemini returned an empty response for this PDF.")

            val quizDto = parseQuizDto(jsonText)
            Result.success(convertDtoToEntities(quizDto, subject, difficulty))
        } catch (e: HttpException) {
            val body = e.response()?.errorBody()?.string() ?: e.message()
            Result.failure(Exception("Gemini API error (${e.code()}): $body"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns bitmaps for the first min(pageCount, maxPages) pages. Any exception is printed, and
     * the pages rendered before it are still returned, which may be none.
     */
    private fun renderPdfPagesToBitmaps(uri: Uri, maxPages: Int = 4): List<Bitmap> {
        val bitmaps = mutableListOf<Bitmap>()
        // PdfRenderer needs a seekable file descriptor, so the content URI is copied into a cache
        // file first. The timestamp keeps concurrent calls from sharing a file. The finally block
        // closes whatever is still open and deletes the copy whether or not rendering succeeded.
        val cacheFile = File(context.cacheDir, "temp_pdf_${System.currentTimeMillis()}.pdf")
        var parcelFileDescriptor: ParcelFileDescriptor? = null
        var renderer: PdfRenderer? = null
        var page: PdfRenderer.Page? = null
        try {
            // If the resolver returns null, nothing is copied and the cache file is never created.
            // ParcelFileDescriptor.open then throws, and the method returns an empty list.
            context.contentResolver.openInputStream(uri)?.use { stream ->
                FileOutputStream(cacheFile).use { output ->
                    stream.copyTo(output)
                }
            }

            parcelFileDescriptor = ParcelFileDescriptor.open(cacheFile, ParcelFileDescriptor.MODE_READ_ONLY)
            renderer = PdfRenderer(parcelFileDescriptor)
            // For example, a 10-page document with maxPages 4 renders pages 0 to 3, and a 2-page
            // document renders both.
            val renderCount = minOf(renderer.pageCount, maxPages)

            for (i in 0 until renderCount) {
                page = renderer.openPage(i)
                // Scale is clamped to the range 1 to 2. A 612x792 page gives 1600/792 ≈ 2.02,
                // capped to 2.0, producing 1224x1584. A 2000x3000 page gives 0.53, raised to 1, so
                // it renders at native size and bitmapToBase64 shrinks it later.
                val scale = minOf(2.0f, 1600f / maxOf(page.width, page.height)).coerceAtLeast(1f)
                val bitmapWidth = (page.width * scale).toInt()
                val bitmapHeight = (page.height * scale).toInt()

                val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // JPEG has no alpha channel, so the bitmap is filled white first; otherwise the
                // unpainted transparent areas would not come out as a white page background.
                canvas.drawColor(android.graphics.Color.WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                bitmaps.add(bitmap)
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next openPage. Setting it to null keeps the finally block from closing it
                // again.
                page.close()
                page = null
            }
            renderer.close()
            // Nulled so the finally block does not close the renderer a second time.
            renderer = null
            parcelFileDescriptor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            page?.close()
            renderer?.close()
            parcelFileDescriptor?.close()
            // Runs on both success and failure, so no temp PDF copy is left in the cache.
            cacheFile.delete()
        }
        return bitmaps
    }

    /**
     * Malformed JSON makes Moshi throw, and the caller's generic catch reports it. A literal null
     * document makes fromJson return null, which becomes the IllegalStateException below.
     */
    private fun parseQuizDto(jsonString: String): GeneratedQuizDto {
        val adapter = moshi.adapter(GeneratedQuizDto::class.java)
        // Cleans text in case Gemini wraps it in markdown despite JSON MimeType
        val cleaned = jsonString.trim()
            .removePrefix("```json")
            .removePrefix("```")
            .removeSuffix("```")
            .trim()
        return adapter.fromJson(cleaned)
            ?: throw IllegalStateException("Could not parse quiz JSON structure.")
    }

    /**
     * Fills blank DTO fields with fallbacks: the caller's subject and difficulty, or fixed text
     * for title and description. Every question gets quizId 0, because this method does not assign
     * the id of a stored quiz.
     */
    private fun convertDtoToEntities(
        dto: GeneratedQuizDto,
        fallbackSubject: String,
        fallbackDifficulty: String
    ): Pair<QuizEntity, List<QuestionEntity>> {
        val title = dto.title.ifBlank { "Assessment: $fallbackSubject" }
        val subj = dto.subject.ifBlank { fallbackSubject }
        val desc = dto.description.ifBlank { "AI-generated assessment" }
        val diff = dto.difficulty.ifBlank { fallbackDifficulty }

        val quizEntity = QuizEntity(
            title = title,
            subject = subj,
            description = desc,
            difficulty = diff,
            questionCount = dto.questions.size
        )

        // orderIndex follows the order of the questions in the JSON, starting at 0.
        val questionEntities = dto.questions.mapIndexed { index, qDto ->
            // Pad or trim the options to exactly four
            val options = normalizeFourOptions(qDto.options)
            // An out-of-range index is clamped rather than rejected: 5 becomes 3 (option D) and -1
            // becomes 0 (option A).
            val correctIdx = qDto.correctAnswerIndex.coerceIn(0, 3)

            QuestionEntity(
                quizId = 0,
                orderIndex = index,
                questionText = qDto.question.ifBlank { "Question ${index + 1}" },
                optionA = options[0],
                optionB = options[1],
                optionC = options[2],
                optionD = options[3],
                correctOptionIndex = correctIdx,
                explanation = qDto.explanation.ifBlank { "Option ${('A' + correctIdx)} is the correct answer." }
            )
        }

        return Pair(quizEntity, questionEntities)
    }

    /**
     * The label letter matches the slot it fills. For ["x", "y"], it appends "Alternative Option
     * C" (size 2) and then "Alternative Option D". A list of six keeps only the first four.
     */
    private fun normalizeFourOptions(rawOptions: List<String>): List<String> {
        val result = rawOptions.toMutableList()
        while (result.size < 4) {
            result.add("Alternative Option ${'A' + result.size}")
        }
        return result.take(4)
    }

    /**
     * Scales the longer side down to 1600 px while keeping the aspect ratio. For example,
     * 3200x2400 (ratio 1.33) becomes 1600x1200, and 1200x3000 (ratio 0.4) becomes 640x1600. A
     * square larger than 1600 takes the else branch and becomes 1600x1600.
     */
    private fun bitmapToBase64(bitmap: Bitmap): String {
        val outputStream = ByteArrayOutputStream()
        val scaledBitmap = if (bitmap.width > 1600 || bitmap.height > 1600) {
            val ratio = bitmap.width.toFloat() / bitmap.height.toFloat()
            if (ratio > 1) {
                Bitmap.createScaledBitmap(bitmap, 1600, (1600 / ratio).toInt(), true)
            } else {
                Bitmap.createScaledBitmap(bitmap, (1600 * ratio).toInt(), 1600, true)
            }
        } else {
            bitmap
        }
        // Encodes at JPEG quality 90, which matches the image/jpeg MIME type the callers declare
        // for these parts.
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP)
    }
}
