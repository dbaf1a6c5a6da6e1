/*
 * Holds the app's screen state for sign-in, the quiz library, quiz play, AI and manual quiz
 * drafting, attempt review, admin events and gallery, and progress analytics. Each area keeps a
 * private MutableStateFlow and shows it read-only; the library, attempt, event and gallery lists
 * come from repository flows turned into StateFlows. Quiz play runs in order: startQuiz loads
 * questions and starts a one-second timer, selectOption and the navigation calls change the
 * answers, and finishQuiz stops the timer, scores the run, saves it as JSON and marks the state
 * finished. Generation and manual editing both write the same draft, which saveDraftQuiz stores.
 */
package com.example.ui.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.local.ApiKeyStore
import com.example.data.local.AppDatabase
import com.example.data.local.QuestionEntity
import com.example.data.local.QuizAttemptEntity
import com.example.data.local.QuizEntity
import com.example.data.local.QuizEventEntity
import com.example.data.local.QuizGalleryItemEntity
import com.example.data.local.UserEntity
import com.example.data.local.UserSessionStore
import com.example.data.model.AttemptSummary
import com.example.data.model.QuestionAnswerRecord
import com.example.data.model.SubjectStat
import com.example.data.remote.GeminiApiClient
import com.example.data.remote.QuizGeneratorRepository
import com.example.data.repository.QuizRepository
import java.util.Calendar
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class QuizViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The database is opened with this view model's scope, and every DAO handed to the repository
     * comes from this one instance.
     */
    private val database = AppDatabase.getDatabase(application, viewModelScope)
    internal val repository = QuizRepository(
        database.quizDao(),
        database.attemptDao(),
        database.userDao(),
        database.eventGalleryDao()
    )
    /**
     * The key store is shared with the generator, so a key saved through saveApiKey is the one the
     * generator uses.
     */
    private val apiKeyStore = ApiKeyStore(application)
    private val userSessionStore = UserSessionStore(application)
    private val aiGenerator = QuizGeneratorRepository(application, apiKeyStore = apiKeyStore)
    /**
     * The same Moshi instance writes the attempt summary JSON in finishQuiz and reads it back in
     * loadAttemptReview, so both sides use one AttemptSummary adapter setup.
     */
    private val moshi = GeminiApiClient.moshi

    // User Authentication States
    private val _currentUser = MutableStateFlow<UserEntity?>(null)
    val currentUser: StateFlow<UserEntity?> = _currentUser.asStateFlow()

    /**
     * Derived from the current user through AdminFlow; it starts false and, like the other stateIn
     * flows here, keeps its upstream for 5000 ms after the last collector leaves so that short
     * screen changes do not restart it.
     */
    val isAdmin: StateFlow<Boolean> = AdminFlow(_currentUser)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    /**
     * Seeded synchronously from the session store so the first frame can pick a screen; init may
     * then set it to false if the stored user no longer exists.
     */
    private val _isLoggedIn = MutableStateFlow(userSessionStore.isLoggedIn())
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()

    private val _authError = MutableStateFlow<String?>(null)
    val authError: StateFlow<String?> = _authError.asStateFlow()

    private val _isAuthenticating = MutableStateFlow(false)
    val isAuthenticating: StateFlow<Boolean> = _isAuthenticating.asStateFlow()

    // User Events & Challenges
    val allEvents: StateFlow<List<QuizEventEntity>> = repository.allEvents
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Until the repository emits, collectors see an empty list, the same as for the other
     * repository-backed lists.
     */
    val allGalleryItems: StateFlow<List<QuizGalleryItemEntity>> = repository.allGalleryItems
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // API Key state
    private val _hasApiKey = MutableStateFlow(apiKeyStore.hasValidKey())
    val hasApiKey: StateFlow<Boolean> = _hasApiKey.asStateFlow()

    // Home/Library Quiz list
    val allQuizzes: StateFlow<List<QuizEntity>> = repository.allQuizzes
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Attempt History list
    val allAttempts: StateFlow<List<QuizAttemptEntity>> = repository.allAttempts
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Filtering state
    private val _selectedSubjectFilter = MutableStateFlow("All")
    /**
     * "All" is the starting value and is handed to filteredQuizzes unchanged, so that function
     * alone decides what it means.
     */
    val selectedSubjectFilter: StateFlow<String> = _selectedSubjectFilter.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    // Filtered quizzes combined flow
    val filteredQuizzes: StateFlow<List<QuizEntity>> = combine(
        allQuizzes,
        _selectedSubjectFilter,
        _searchQuery
    ) { quizzes, subject, query ->
        filteredQuizzes(quizzes, subject, query)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Quiz Playing state
    private val _playState = MutableStateFlow(PlayState())
    val playState: StateFlow<PlayState> = _playState.asStateFlow()

    // AI Generation state
    private val _isGenerating = MutableStateFlow(false)
    val isGenerating: StateFlow<Boolean> = _isGenerating.asStateFlow()

    private val _generationMessage = MutableStateFlow<String?>(null)
    val generationMessage: StateFlow<String?> = _generationMessage.asStateFlow()

    private val _generationError = MutableStateFlow<String?>(null)
    val generationError: StateFlow<String?> = _generationError.asStateFlow()

    // Current editable draft being created via AI or Manual creator
    private val _draftState = MutableStateFlow(DraftQuizState())
    /**
     * Shared by AI generation and manual creation: a successful generation replaces the whole
     * draft, including any manual edits made before it.
     */
    val draftState: StateFlow<DraftQuizState> = _draftState.asStateFlow()

    // Detailed Summary state (when reviewing a past attempt)
    private val _selectedAttemptSummary = MutableStateFlow<AttemptSummary?>(null)
    val selectedAttemptSummary: StateFlow<AttemptSummary?> = _selectedAttemptSummary.asStateFlow()

    init {
        // Restores a stored session: a user id above zero counts as logged in only if that user
        // still exists in the database; otherwise the stale session is cleared so the next launch
        // does not look it up again.
        viewModelScope.launch {
            val userId = userSessionStore.getLoggedInUserId()
            if (userId > 0) {
                val user = repository.getUserById(userId)
                if (user != null) {
                    _currentUser.value = user
                    _isLoggedIn.value = true
                } else {
                    userSessionStore.clearSession()
                    _isLoggedIn.value = false
                }
            } else {
                _isLoggedIn.value = false
            }
        }
    }

    /**
     * Blank fields are rejected synchronously, before any coroutine starts, so onResult(false)
     * runs on the calling thread in that case and on the coroutine otherwise.
     */
    fun signIn(userName: String, password: String, onResult: (Boolean) -> Unit) {
        if (userName.isBlank()) {
            _authError.value = "Please enter your user name."
            onResult(false)
            return
        }
        if (password.isBlank()) {
            _authError.value = "Please enter your password."
            onResult(false)
            return
        }
        viewModelScope.launch {
            _isAuthenticating.value = true
            _authError.value = null
            // The user name is trimmed before lookup but the password is passed as typed, so a
            // password with a trailing space must match exactly.
            val user = repository.authenticate(userName.trim(), password)
            if (user != null) {
                userSessionStore.setLoggedInUserId(user.id)
                _currentUser.value = user
                _isLoggedIn.value = true
                _authError.value = null
                onResult(true)
            } else {
                // A failed authentication triggers a second lookup by name only, to tell a wrong
                // password apart from an unknown user in the error message.
                val existingUser = repository.getUserByUsername(userName.trim())
                if (existingUser != null) {
                    _authError.value = "Incorrect password. Please try again."
                } else {
                    _authError.value = "User not found. Please check username or Sign Up."
                }
                onResult(false)
            }
            // Reset after onResult, so a callback that reads isAuthenticating still sees true.
            _isAuthenticating.value = false
        }
    }

    fun signUp(
        userName: String,
        firstName: String,
        lastName: String,
        dateOfBirth: String,
        schoolName: String,
        password: String,
        onResult: (Boolean) -> Unit
    ) {
        if (userName.isBlank()) {
            _authError.value = "Please enter a valid user name."
            onResult(false)
            return
        }
        // The length check counts raw characters: "abcd" is accepted, "abc" is rejected, and it
        // runs before the name is checked against existing users.
        if (password.length < 4) {
            _authError.value = "Password must be at least 4 characters."
            onResult(false)
            return
        }
        viewModelScope.launch {
            _isAuthenticating.value = true
            _authError.value = null
            // Uniqueness is checked on the trimmed name, so " ann " and "ann" collide.
            val existingUser = repository.getUserByUsername(userName.trim())
            if (existingUser != null) {
                _authError.value = "User name '$userName' is already taken."
                onResult(false)
                _isAuthenticating.value = false
                return@launch
            }
            val newUser = UserEntity(
                userName = userName.trim(),
                firstName = firstName.trim(),
                lastName = lastName.trim(),
                dateOfBirth = dateOfBirth.trim(),
                schoolName = schoolName.trim(),
                password = password
            )
            val newId = repository.registerUser(newUser)
            // The entity built above has no id until registerUser returns one, so the copy carries
            // the stored id into the session and the current user.
            val savedUser = newUser.copy(id = newId)
            userSessionStore.setLoggedInUserId(newId)
            _currentUser.value = savedUser
            _isLoggedIn.value = true
            _authError.value = null
            onResult(true)
            _isAuthenticating.value = false
        }
    }

    fun signInWithGoogle(onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            _isAuthenticating.value = true
            _authError.value = null
            // Simulated Google sign-in backed by a fixed local user
            val googleUserName = "google_user"
            // Looks the fixed name up first so repeated calls reuse one stored user instead of
            // registering a new row each time.
            val existingUser = repository.getUserByUsername(googleUserName)
            val googleUser = if (existingUser != null) {
                existingUser
            } else {
                val newUser = UserEntity(
                    userName = googleUserName,
                    firstName = "Google",
                    lastName = "Student",
                    dateOfBirth = "2006-01-01",
                    schoolName = "Study Line Academy",
                    password = "",
                    isGoogleUser = true
                )
                val newId = repository.registerUser(newUser)
                newUser.copy(id = newId)
            }
            // From here the flow matches a normal sign-in: the session id is stored and the user
            // becomes current.
            userSessionStore.setLoggedInUserId(googleUser.id)
            _currentUser.value = googleUser
            _isLoggedIn.value = true
            onResult(true)
            _isAuthenticating.value = false
        }
    }

    /**
     * Clears the stored session first, so init on the next launch finds no user id.
     */
    fun signOut() {
        userSessionStore.clearSession()
        _currentUser.value = null
        _isLoggedIn.value = false
    }

    fun clearAuthError() {
        _authError.value = null
    }

    fun getApiKey(): String {
        return apiKeyStore.getApiKey()
    }

    /**
     * hasApiKey is set from the store's own validity check after saving, not from whether the key
     * is empty, and any old generation error is cleared so a retry starts clean.
     */
    fun saveApiKey(key: String) {
        apiKeyStore.saveApiKey(key)
        _hasApiKey.value = apiKeyStore.hasValidKey()
        _generationError.value = null
    }

    fun clearGenerationError() {
        _generationError.value = null
    }

    fun setSubjectFilter(subject: String) {
        _selectedSubjectFilter.value = subject
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    // Start playing a selected quiz
    fun startQuiz(quiz: QuizEntity, practiceMode: Boolean = true, shuffle: Boolean = false) {
        // A retry starts from the finished state: clear it at once, so the play screen does not
        // see the last run as finished while the questions load.
        resetPlayState()
        // Questions load asynchronously; if the quiz has none, the play state stays at the reset
        // default with no quiz and no timer is started.
        viewModelScope.launch {
            val loaded = repository.getQuestionsForQuiz(quiz.id)
            // With shuffle on, indices in userAnswers refer to positions in this shuffled list,
            // not to the stored order.
            val questions = if (shuffle) loaded.shuffled() else loaded
            if (questions.isNotEmpty()) {
                _playState.value = PlayState(
                    quiz = quiz,
                    questions = questions,
                    currentQuestionIndex = 0,
                    userAnswers = emptyMap(), // mapping from questionIndex -> optionIndex
                    isPracticeMode = practiceMode,
                    showInstantFeedback = false,
                    elapsedSeconds = 0,
                    isFinished = false,
                    lastAttempt = null,
                    answerRecords = emptyList()
                )
                startTimer()
            }
        }
    }

    /**
     * Holds the only running timer; each start or stop cancels it first so two loops never add
     * seconds at once.
     */
    private var timerJob: Job? = null

    private fun startTimer() {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            while (true) {
                delay(1000)
                // Reads and copies the whole current state each tick, so answers and index changes
                // made between ticks are kept and only elapsedSeconds grows.
                _playState.value = _playState.value.copy(elapsedSeconds = _playState.value.elapsedSeconds + 1)
            }
        }
    }

    /**
     * Answers are keyed by the current question's position, so picking again for the same question
     * replaces the earlier choice.
     */
    fun selectOption(optionIndex: Int) {
        val currentState = _playState.value
        val qIndex = currentState.currentQuestionIndex
        val newAnswers = currentState.userAnswers.toMutableMap()
        newAnswers[qIndex] = optionIndex
        // In practice mode the answer is revealed as soon as an option is picked
        _playState.value = currentState.copy(
            userAnswers = newAnswers,
            showInstantFeedback = currentState.isPracticeMode
        )
    }

    fun nextQuestion() {
        val currentState = _playState.value
        val nextIdx = currentState.currentQuestionIndex + 1
        // Moving past the last question ends the quiz: with 5 questions, next from index 4 gives
        // 5, which is not below 5, so finishQuiz runs.
        if (nextIdx < currentState.questions.size) {
            _playState.value = currentState.copy(
                currentQuestionIndex = nextIdx,
                showInstantFeedback = currentState.isPracticeMode && currentState.userAnswers.containsKey(nextIdx)
            )
        } else {
            finishQuiz()
        }
    }

    fun previousQuestion() {
        val currentState = _playState.value
        val prevIdx = currentState.currentQuestionIndex - 1
        // At the first question the call does nothing.
        if (prevIdx >= 0) {
            _playState.value = currentState.copy(
                currentQuestionIndex = prevIdx,
                showInstantFeedback = currentState.isPracticeMode && currentState.userAnswers.containsKey(prevIdx)
            )
        }
    }

    fun finishQuiz() {
        // The timer stops before the state is read, so elapsedSeconds is final for the saved
        // attempt.
        timerJob?.cancel()
        val currentState = _playState.value
        // Without a loaded quiz there is nothing to score, so the call returns without saving.
        val quiz = currentState.quiz ?: return
        val questions = currentState.questions
        val answers = currentState.userAnswers

        var score = 0
        val answersRecords = questions.mapIndexed { index, q ->
            val selectedIdx = answers[index] ?: -1
            if (selectedIdx == q.correctOptionIndex) {
                score++
            }
            QuestionAnswerRecord(
                questionIndex = index,
                questionText = q.questionText,
                options = q.getOptionsList(),
                selectedIndex = selectedIdx,
                correctIndex = q.correctOptionIndex,
                explanation = q.explanation
            )
        }

        val total = questions.size
        // A zero-question quiz gives 0 rather than dividing by zero; for 7 correct of 10 the
        // result is 70.0.
        val percentage = if (total > 0) (score.toFloat() / total.toFloat()) * 100f else 0f

        // Create summary JSON
        val summary = AttemptSummary(records = answersRecords)
        val adapter = moshi.adapter(AttemptSummary::class.java)
        // The answer records are stored as one JSON string in the attempt row; loadAttemptReview
        // reads them back with the same adapter.
        val summaryJson = adapter.toJson(summary)

        val attempt = QuizAttemptEntity(
            quizId = quiz.id,
            quizTitle = quiz.title,
            subject = quiz.subject,
            score = score,
            totalQuestions = total,
            percentage = percentage,
            timestamp = System.currentTimeMillis(),
            timeSpentSeconds = currentState.elapsedSeconds,
            answersSummaryJson = summaryJson
        )

        viewModelScope.launch {
            val id = repository.saveAttempt(attempt)
            val savedAttempt = attempt.copy(id = id)
            // The finished state is built from the snapshot taken before saving, so the saved id
            // is known and isFinished turns true only after the write completes.
            _playState.value = currentState.copy(
                isFinished = true,
                lastAttempt = savedAttempt,
                answerRecords = answersRecords
            )
        }
    }

    /**
     * Clears play state and stops the timer; startQuiz calls it before loading so no finished
     * state from a prior run is shown.
     */
    fun resetPlayState() {
        timerJob?.cancel()
        _playState.value = PlayState()
    }

    // AI Generation Functions
    fun generateQuizFromText(topicOrNotes: String, subject: String, difficulty: String, count: Int) {
        // Busy flag, message and error follow one pattern shared with the image and PDF versions:
        // set busy and message, then on success replace the draft and clear both texts, or on
        // failure store the error.
        viewModelScope.launch {
            _isGenerating.value = true
            _generationError.value = null
            _generationMessage.value = "Analyzing content and generating questions..."

            val result = aiGenerator.generateQuizFromPrompt(topicOrNotes, subject, difficulty, count)
            // The success value is destructured into the generated quiz and its questions; only
            // the quiz's title, subject, description and difficulty are copied into the draft.
            result.onSuccess { (quiz, questions) ->
                _draftState.value = DraftQuizState(
                    title = quiz.title,
                    subject = quiz.subject,
                    description = quiz.description,
                    difficulty = quiz.difficulty,
                    questions = questions
                )
                _generationMessage.value = null
                _generationError.value = null
            }.onFailure { e ->
                _generationError.value = e.localizedMessage ?: "Failed to generate quiz from prompt."
                _generationMessage.value = null
            }
            // Cleared after either branch, so the busy flag never stays set after the generator
            // returns a result.
            _isGenerating.value = false
        }
    }

    fun generateQuizFromImage(bitmap: Bitmap, subject: String, difficulty: String, instructions: String, count: Int) {
        viewModelScope.launch {
            _isGenerating.value = true
            _generationError.value = null
            _generationMessage.value = "Scanning image details and generating questions with Gemini..."

            val result = aiGenerator.generateQuizFromImage(bitmap, subject, difficulty, instructions, count)
            result.onSuccess { (quiz, questions) ->
                _draftState.value = DraftQuizState(
                    title = quiz.title,
                    subject = quiz.subject,
                    description = quiz.description,
                    difficulty = quiz.difficulty,
                    questions = questions
                )
                _generationMessage.value = null
                _generationError.value = null
            }.onFailure { e ->
                _generationError.value = e.localizedMessage ?: "Failed to analyze image with AI."
                _generationMessage.value = null
            }
            _isGenerating.value = false
        }
    }

    fun generateQuizFromPdf(pdfUri: Uri, subject: String, difficulty: String, instructions: String, count: Int) {
        viewModelScope.launch {
            _isGenerating.value = true
            _generationError.value = null
            _generationMessage.value = "Rendering pages and analyzing document with Gemini..."

            val result = aiGenerator.generateQuizFromPdf(pdfUri, subject, difficulty, instructions, count)
            result.onSuccess { (quiz, questions) ->
                _draftState.value = DraftQuizState(
                    title = quiz.title,
                    subject = quiz.subject,
                    description = quiz.description,
                    difficulty = quiz.difficulty,
                    questions = questions
                )
                _generationMessage.value = null
                _generationError.value = null
            }.onFailure { e ->
                _generationError.value = e.localizedMessage ?: "Failed to extract quiz from PDF."
                _generationMessage.value = null
            }
            _isGenerating.value = false
        }
    }

    // Manual Creation Helper Functions
    fun updateDraftMetadata(title: String, subject: String, description: String, difficulty: String) {
        // Only the four metadata fields change; the question list and global flag are kept.
        _draftState.value = _draftState.value.copy(
            title = title,
            subject = subject,
            description = description,
            difficulty = difficulty
        )
    }

    fun addManualQuestion(question: QuestionEntity) {
        val currentQuestions = _draftState.value.questions.toMutableList()
        // orderIndex is set to the position at which the question is appended: the third added
        // question gets 2.
        currentQuestions.add(question.copy(orderIndex = currentQuestions.size))
        _draftState.value = _draftState.value.copy(questions = currentQuestions)
    }

    /**
     * Indices outside the list are ignored; the replacement keeps whatever orderIndex the passed
     * question carries.
     */
    fun updateDraftQuestion(index: Int, question: QuestionEntity) {
        val currentQuestions = _draftState.value.questions.toMutableList()
        if (index in currentQuestions.indices) {
            currentQuestions[index] = question
            _draftState.value = _draftState.value.copy(questions = currentQuestions)
        }
    }

    /**
     * Out-of-range indices are ignored, and the remaining questions keep the orderIndex values
     * they already had.
     */
    fun removeDraftQuestion(index: Int) {
        val currentQuestions = _draftState.value.questions.toMutableList()
        if (index in currentQuestions.indices) {
            currentQuestions.removeAt(index)
            _draftState.value = _draftState.value.copy(questions = currentQuestions)
        }
    }

    fun updateDraftGlobalAdmin(isGlobal: Boolean) {
        _draftState.value = _draftState.value.copy(
            isGlobalAdmin = isGlobal
        )
    }

    /**
     * A draft with a blank title or no questions is not saved and onSaved is not called, so
     * callers get no signal in that case.
     */
    fun saveDraftQuiz(onSaved: (Long) -> Unit) {
        // The draft is read before launching, so edits made while saving do not change what is
        // stored.
        val draft = _draftState.value
        if (draft.title.isBlank() || draft.questions.isEmpty()) return

        viewModelScope.launch {
            // Calls the top-level saveDraftQuiz helper with this view model, not this method
            // again; the argument lists differ.
            saveDraftQuiz(draft, this@QuizViewModel, onSaved)
        }
    }

    /**
     * Also clears generation message and error so the creator screen opens without stale text.
     */
    fun clearDraft() {
        _draftState.value = DraftQuizState()
        _generationMessage.value = null
        _generationError.value = null
    }

    // Deletion
    fun deleteQuiz(quizId: Long, onResult: ((Boolean) -> Unit)? = null) {
        // onResult is optional and, when given, receives the repository's success value after the
        // delete.
        viewModelScope.launch {
            val success = repository.deleteQuiz(quizId)
            onResult?.invoke(success)
        }
    }

    fun deleteAttempt(attemptId: Long) {
        viewModelScope.launch {
            repository.deleteAttempt(attemptId)
        }
    }

    // Review results
    fun loadAttemptReview(attempt: QuizAttemptEntity) {
        // Both a parse failure and a null result from fromJson leave the review empty, so a
        // corrupt row shows nothing rather than crashing.
        try {
            val adapter = moshi.adapter(AttemptSummary::class.java)
            val summary = adapter.fromJson(attempt.answersSummaryJson)
            _selectedAttemptSummary.value = summary
        } catch (e: Exception) {
            _selectedAttemptSummary.value = null
        }
    }

    fun clearAttemptReview() {
        _selectedAttemptSummary.value = null
    }

    // Advanced Analytics
    fun getSubjectStats(attempts: List<QuizAttemptEntity>): List<SubjectStat> {
        if (attempts.isEmpty()) return emptyList()
        return attempts.groupBy { it.subject }.map { (subject, subAttempts) ->
            val count = subAttempts.size
            val avg = subAttempts.map { it.percentage }.average().toFloat()
            // Groups from groupBy are never empty, so the 0 fallback is never used.
            val best = subAttempts.maxOfOrNull { it.percentage } ?: 0f
            SubjectStat(
                subject = subject,
                quizzesTaken = count,
                averageScore = avg,
                bestScore = best
            )
        }.sortedByDescending { it.averageScore }
    }

    // Counts the distinct calendar days on which at least one attempt was made
    fun calculateStreak(attempts: List<QuizAttemptEntity>): Int {
        if (attempts.isEmpty()) return 0
        // One Calendar is reused for every attempt and uses the device's default time zone, so
        // which day an attempt lands on depends on that zone.
        val calendar = Calendar.getInstance()
        val daysWithActivity = attempts.map {
            calendar.timeInMillis = it.timestamp
            "${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.DAY_OF_YEAR)}"
        }.toSet()
        return daysWithActivity.size
    }

    // Event & Gallery Management Helpers
    fun addQuizEvent(title: String, description: String, subject: String, eventDate: String, durationMinutes: Int = 20, rewardPoints: Int = 500, onComplete: (Boolean) -> Unit) {
        // A null user counts as non-admin as well, and the refusal is reported synchronously
        // through onComplete(false).
        if (_currentUser.value?.isAdmin != true) {
            onComplete(false)
            return
        }
        viewModelScope.launch {
            addQuizEvent(title, description, subject, eventDate, durationMinutes, rewardPoints, this@QuizViewModel, onComplete)
        }
    }

    fun deleteQuizEvent(id: Long, onResult: ((Boolean) -> Unit)? = null) {
        // Same admin gate as adding events; without an admin user the delete is not attempted.
        if (_currentUser.value?.isAdmin != true) {
            onResult?.invoke(false)
            return
        }
        viewModelScope.launch {
            val success = repository.deleteEvent(id)
            onResult?.invoke(success)
        }
    }

    /**
     * Unlike event creation, starting an event quiz has no admin check; all of the work is in the
     * top-level helper given this view model.
     */
    fun startEventQuiz(event: QuizEventEntity, onStart: (QuizEntity) -> Unit, onError: (String) -> Unit) {
        viewModelScope.launch {
            startEventQuiz(event, this@QuizViewModel, onStart, onError)
        }
    }

    fun calculateScoreImprovement(attempts: List<QuizAttemptEntity>): ScoreImprovementData {
        // With no attempts the result reports zero scores but still marks the trend as improving.
        if (attempts.isEmpty()) {
            return ScoreImprovementData(
                improvementPercentage = 0f,
                isImproving = true,
                baselineScore = 0f,
                latestScore = 0f,
                averageScore = 0f,
                trendSummary = "Take quizzes to establish your baseline score",
                attemptsCount = 0
            )
        }

        // The comparator fixes the order; the code then treats the first entries as the baseline
        // and the last entries as the latest.
        val sortedAttempts = attempts.sortedWith(CalculateScoreImprovementComparator())
        val overallAvg = attempts.map { it.percentage }.average().toFloat()

        if (sortedAttempts.size == 1) {
            val scorePercent = sortedAttempts.first().percentage
            return ScoreImprovementData(
                improvementPercentage = 0f,
                isImproving = true,
                baselineScore = scorePercent,
                latestScore = scorePercent,
                averageScore = scorePercent,
                trendSummary = "Baseline recorded at ${scorePercent.toInt()}%",
                attemptsCount = 1
            )
        }

        // Window size is half the attempts, kept between 1 and 3: 2 or 3 attempts give 1, 4 or 5
        // give 2, and 10 give 3; with 5 attempts the middle one is in neither window.
        val maxSubset = (sortedAttempts.size / 2).coerceAtLeast(1).coerceAtMost(3)

        val earlyList = sortedAttempts.take(maxSubset)
        val recentList = sortedAttempts.takeLast(maxSubset)

        val earlyAvg = earlyList.map { it.percentage }.average().toFloat()
        val recentAvg = recentList.map { it.percentage }.average().toFloat()

        val delta = recentAvg - earlyAvg
        // A delta of exactly zero still counts as improving.
        val isImproving = delta >= 0f

        // delta.toInt() truncates toward zero: early 60 and recent 80 give 20 and the
        // strong-improvement text, 0.4 gives "+0% Score Progression", and -7.5 gives "-7% Score
        // Variance".
        val desc = when {
            delta >= 15f -> "+${delta.toInt()}% Strong Improvement trend"
            delta > 0f -> "+${delta.toInt()}% Score Progression"
            delta == 0f -> "Consistent ${recentAvg.toInt()}% mastery"
            else -> "${delta.toInt()}% Score Variance"
        }

        return ScoreImprovementData(
            improvementPercentage = delta,
            isImproving = isImproving,
            baselineScore = earlyAvg,
            latestScore = recentAvg,
            averageScore = overallAvg,
            trendSummary = desc,
            attemptsCount = attempts.size
        )
    }

    fun addQuizGalleryItem(title: String, category: String, description: String, tag: String = "Curated", cardCount: Int = 12, colorHex: String = "#2E7D32", onComplete: (Boolean) -> Unit) {
        // Admin-only like events; refusal is reported synchronously through onComplete(false).
        if (_currentUser.value?.isAdmin != true) {
            onComplete(false)
            return
        }
        viewModelScope.launch {
            addQuizGalleryItem(title, category, description, tag, cardCount, colorHex, this@QuizViewModel, onComplete)
        }
    }

    fun deleteQuizGalleryItem(id: Long) {
        // Without an admin user the call returns silently, since this method takes no callback.
        if (_currentUser.value?.isAdmin != true) return
        viewModelScope.launch {
            repository.deleteGalleryItem(id)
        }
    }
}
