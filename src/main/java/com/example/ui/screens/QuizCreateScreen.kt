/*
 * Builds a quiz draft in the view model, which holds the title, subject, description, difficulty,
 * the global flag and the question list. Questions come from three sources: AI generation from
 * typed notes, a picked image or a picked PDF, or a manual editor whose fields are local
 * remembered state. editingIndex links the editor to one row of draft.questions. Saving a question
 * either replaces that row or appends a new one, and removing rows shifts or clears editingIndex
 * so it keeps pointing at the same question. Save Quiz hands the draft to the view model, which
 * calls back on success.
 */
package com.example.ui.screens

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.local.QuestionEntity
import com.example.ui.theme.GreenLightContainer
import com.example.ui.theme.GreenPrimary
import com.example.ui.theme.GreenPrimaryVariant
import com.example.ui.viewmodel.QuizViewModel
import kotlinx.coroutines.launch

/**
 * These labels are sent as they stand to updateDraftMetadata and compared with draft.difficulty. A
 * draft difficulty outside this list leaves no chip selected.
 */
private val difficulties = listOf("Easy", "Medium", "Hard")
/**
 * Four letters fix the editor at four options. Letter i labels options[i], and the correct-option
 * radio values run from 0 to 3.
 */
private val optionLetters = listOf("A", "B", "C", "D")
/**
 * Background and text colours of the generation error card. errorText also colours the Remove
 * buttons.
 */
private val errorContainer = Color(0xFFFDECEA)
private val errorText = Color(0xFFB3261E)

/**
 * Metadata and questions live in the view model's draft. The AI inputs and the manual editor live
 * in local state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuizCreateScreen(viewModel: QuizViewModel, onBack: () -> Unit, onSaveSuccess: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Every metadata field and the question list render straight from this state, so the screen
    // shows whatever the view model has stored.
    val draft by viewModel.draftState.collectAsStateWithLifecycle()
    val isAdmin by viewModel.isAdmin.collectAsStateWithLifecycle()
    val hasApiKey by viewModel.hasApiKey.collectAsStateWithLifecycle()
    val isGenerating by viewModel.isGenerating.collectAsStateWithLifecycle()
    val generationMessage by viewModel.generationMessage.collectAsStateWithLifecycle()
    val generationError by viewModel.generationError.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    // Held only until Save Key passes it to the view model.
    var apiKey by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }
    var countText by remember { mutableStateOf("5") }
    // Falls back to 5 for empty or zero input. With the two-digit filter on the field, count stays
    // within 1 to 99: "07" gives 7, while "0" and "00" give 5.
    val count = countText.toIntOrNull()?.takeIf { it > 0 } ?: 5

    // null means the editor builds a new question; otherwise it is the index in draft.questions
    // being edited.
    var editingIndex by remember { mutableStateOf<Int?>(null) }
    var questionText by remember { mutableStateOf("") }
    var options by remember { mutableStateOf(List(4) { "" }) }
    var correctIndex by remember { mutableIntStateOf(0) }
    var explanation by remember { mutableStateOf("") }

    // showSnackbar suspends until the message is dismissed or times out, so it runs in a coroutine
    // from the composition scope.
    fun showMessage(message: String) {
        scope.launch { snackbarHostState.showSnackbar(message) }
    }

    // Returns the editor to new-question mode. It runs after a question is saved and when the
    // question being edited is removed.
    fun resetEditor() {
        editingIndex = null
        questionText = ""
        options = List(4) { "" }
        correctIndex = 0
        explanation = ""
    }

    // Default arguments read draft at call time, so changing one field resends the other three
    // unchanged. Typing in Title, for example, sends the new title with the current subject,
    // description and difficulty.
    fun updateMetadata(
        title: String = draft.title,
        subject: String = draft.subject,
        description: String = draft.description,
        difficulty: String = draft.difficulty
    ) = viewModel.updateDraftMetadata(title, subject, description, difficulty)

    // A null uri means the picker closed without a choice. A stream that cannot be opened, an
    // exception while reading, or data BitmapFactory cannot decode all leave bitmap null, which
    // shows a snackbar instead of starting generation. Subject, difficulty, notes and count are
    // read when the result arrives.
    val imageLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        val bitmap: Bitmap? = runCatching {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        }.getOrNull()
        if (bitmap != null) {
            viewModel.generateQuizFromImage(bitmap, draft.subject, draft.difficulty, notes, count)
        } else {
            showMessage("Could not read the selected image.")
        }
    }
    // Unlike the image path, the PDF is not opened here; the uri goes to the view model unread. A
    // cancelled pick does nothing.
    val pdfLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) viewModel.generateQuizFromPdf(uri, draft.subject, draft.difficulty, notes, count)
    }

    // The top bar back button clears the draft before navigating, so leaving this way discards
    // unsaved metadata and questions.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        topBar = {
            TopAppBar(
                title = { Text("Create Quiz", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(
                        onClick = {
                            viewModel.clearDraft()
                            onBack()
                        },
                        modifier = Modifier.testTag("create_back_button")
                    ) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = GreenLightContainer)
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            SectionTitle("Quiz Details")
            OutlinedTextField(
                value = draft.title,
                onValueChange = { updateMetadata(title = it) },
                label = { Text("Title") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().testTag("quiz_title_input")
            )
            OutlinedTextField(
                value = draft.subject,
                onValueChange = { updateMetadata(subject = it) },
                label = { Text("Subject") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().testTag("quiz_subject_input")
            )
            OutlinedTextField(
                value = draft.description,
                onValueChange = { updateMetadata(description = it) },
                label = { Text("Description") },
                minLines = 2,
                modifier = Modifier.fillMaxWidth().testTag("quiz_description_input")
            )
            Text("Difficulty", style = MaterialTheme.typography.labelLarge)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each chip sends its label as the new difficulty; tapping the selected one sends
                // the same value again.
                difficulties.forEach { level ->
                    FilterChip(
                        selected = draft.difficulty == level,
                        onClick = { updateMetadata(difficulty = level) },
                        label = { Text(level) },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = GreenPrimary,
                            selectedLabelColor = Color.White
                        ),
                        modifier = Modifier.testTag("difficulty_$level")
                    )
                }
            }
            // The switch appears only for admins; otherwise the draft keeps whatever isGlobalAdmin
            // value it already holds.
            if (isAdmin) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("Global quiz", style = MaterialTheme.typography.bodyLarge)
                    Switch(
                        checked = draft.isGlobalAdmin,
                        onCheckedChange = { viewModel.updateDraftGlobalAdmin(it) },
                        colors = SwitchDefaults.colors(checkedTrackColor = GreenPrimary),
                        modifier = Modifier.testTag("global_quiz_switch")
                    )
                }
            }

            HorizontalDivider()
            SectionTitle("Generate with AI")
            // The key field and its button show only while no key is stored. Save Key is enabled
            // only for non-blank input.
            if (!hasApiKey) {
                OutlinedTextField(
                    value = apiKey,
                    onValueChange = { apiKey = it },
                    label = { Text("Gemini API key") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    modifier = Modifier.fillMaxWidth().testTag("api_key_input")
                )
                Button(
                    onClick = { viewModel.saveApiKey(apiKey) },
                    enabled = apiKey.isNotBlank(),
                    colors = ButtonDefaults.buttonColors(containerColor = GreenPrimaryVariant),
                    modifier = Modifier.testTag("save_api_key_button")
                ) { Text("Save Key") }
            }
            OutlinedTextField(
                value = notes,
                onValueChange = { notes = it },
                label = { Text("Topic or notes") },
                minLines = 3,
                modifier = Modifier.fillMaxWidth().testTag("ai_notes_input")
            )
            // Non-digits are dropped and input is capped at two characters, so typing "1a23"
            // leaves "12".
            OutlinedTextField(
                value = countText,
                onValueChange = { value -> countText = value.filter { it.isDigit() }.take(2) },
                label = { Text("Number of questions") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth().testTag("ai_count_input")
            )
            // Notes are sent even when blank. All three generation buttons are disabled while
            // isGenerating is true, so no second request can start from here until the current one
            // ends.
            Button(
                onClick = { viewModel.generateQuizFromText(notes, draft.subject, draft.difficulty, count) },
                enabled = !isGenerating,
                colors = ButtonDefaults.buttonColors(containerColor = GreenPrimaryVariant),
                modifier = Modifier.fillMaxWidth().testTag("generate_text_button")
            ) { Text("Generate from Text") }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                OutlinedButton(
                    onClick = { imageLauncher.launch("image/*") },
                    enabled = !isGenerating,
                    modifier = Modifier.weight(1f).testTag("pick_image_button")
                ) { Text("Pick Image") }
                OutlinedButton(
                    onClick = { pdfLauncher.launch("application/pdf") },
                    enabled = !isGenerating,
                    modifier = Modifier.weight(1f).testTag("pick_pdf_button")
                ) { Text("Pick PDF") }
            }
            // Falls back to a generic label when the view model provides no progress message.
            if (isGenerating) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    CircularProgressIndicator(modifier = Modifier.size(28.dp), color = GreenPrimary)
                    Text(generationMessage ?: "Generating...", style = MaterialTheme.typography.bodyMedium)
                }
            }
            // The card stays until Dismiss calls clearGenerationError. It is independent of
            // isGenerating, so both the card and the spinner can show at once.
            generationError?.let { error ->
                Card(
                    colors = CardDefaults.cardColors(containerColor = errorContainer),
                    modifier = Modifier.fillMaxWidth().testTag("generation_error")
                ) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        Text(error, color = errorText, style = MaterialTheme.typography.bodyMedium)
                        TextButton(
                            onClick = { viewModel.clearGenerationError() },
                            modifier = Modifier.align(Alignment.End).testTag("dismiss_generation_error")
                        ) { Text("Dismiss", color = errorText) }
                    }
                }
            }

            HorizontalDivider()
            SectionTitle("Manual Editor")
            OutlinedTextField(
                value = questionText,
                onValueChange = { questionText = it },
                label = { Text("Question") },
                minLines = 2,
                modifier = Modifier.fillMaxWidth().testTag("question_text_input")
            )
            // options is replaced with a changed copy rather than mutated in place, because
            // mutableStateOf only notices a new value. The fields read options[0] to options[3],
            // so the list must hold at least four entries, including one loaded by Edit.
            optionLetters.forEachIndexed { i, letter ->
                OutlinedTextField(
                    value = options[i],
                    onValueChange = { value -> options = options.toMutableList().also { it[i] = value } },
                    label = { Text("Option $letter") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().testTag("option_${letter.lowercase()}_input")
                )
            }
            Text("Correct option", style = MaterialTheme.typography.labelLarge)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Choosing a radio sets correctIndex to its position, which becomes
                // correctOptionIndex when the question is saved.
                optionLetters.forEachIndexed { i, letter ->
                    RadioButton(
                        selected = correctIndex == i,
                        onClick = { correctIndex = i },
                        colors = RadioButtonDefaults.colors(selectedColor = GreenPrimary),
                        modifier = Modifier.testTag("correct_option_$i")
                    )
                    Text(letter, modifier = Modifier.padding(end = 8.dp))
                }
            }
            OutlinedTextField(
                value = explanation,
                onValueChange = { explanation = it },
                label = { Text("Explanation") },
                minLines = 2,
                modifier = Modifier.fillMaxWidth().testTag("explanation_input")
            )
            // A blank question is ignored without a message. Other fields are trimmed but may be
            // empty. The row is replaced only when editingIndex still points at an existing
            // question. An index past the end of the list adds the question as new, and the editor
            // resets in both cases.
            Button(
                onClick = {
                    if (questionText.isBlank()) return@Button
                    val index = editingIndex
                    val existing = index?.let { draft.questions.getOrNull(it) }
                    // An edit keeps the question's id and order; a new one starts unlinked (quizId 0).
                    val question = QuestionEntity(
                        id = existing?.id ?: 0,
                        quizId = existing?.quizId ?: 0,
                        orderIndex = existing?.orderIndex ?: 0,
                        questionText = questionText.trim(),
                        optionA = options[0].trim(),
                        optionB = options[1].trim(),
                        optionC = options[2].trim(),
                        optionD = options[3].trim(),
                        correctOptionIndex = correctIndex,
                        explanation = explanation.trim()
                    )
                    if (index != null && existing != null) {
                        // Replacing at the same index keeps the question's position in the list.
                        viewModel.updateDraftQuestion(index, question)
                    } else {
                        // Appends to the draft. Any id, quizId and orderIndex the view model needs
                        // are set there.
                        viewModel.addManualQuestion(question)
                    }
                    resetEditor()
                },
                colors = ButtonDefaults.buttonColors(containerColor = GreenPrimaryVariant),
                modifier = Modifier.fillMaxWidth().testTag("add_question_button")
            ) { Text(if (editingIndex != null) "Save Question" else "Add Question") }

            HorizontalDivider()
            // The count in the heading follows draft.questions, so it changes as questions are
            // added, generated or removed.
            SectionTitle("Questions (${draft.questions.size})")
            // Edit copies a question into the editor and makes its index the edit target. Remove
            // keeps editingIndex on the same question: with editing at 3, removing 1 moves it to
            // 2. Removing the question being edited resets the editor, and removing a row after it
            // leaves the index unchanged.
            draft.questions.forEachIndexed { index, question ->
                DraftQuestionCard(
                    index = index,
                    question = question,
                    onEdit = {
                        editingIndex = index
                        questionText = question.questionText
                        options = question.getOptionsList()
                        correctIndex = question.correctOptionIndex
                        explanation = question.explanation
                    },
                    onRemove = {
                        viewModel.removeDraftQuestion(index)
                        val editing = editingIndex
                        if (editing == index) resetEditor()
                        else if (editing != null && editing > index) editingIndex = editing - 1
                    }
                )
            }

            // onSaveSuccess is passed in as a callback, so navigation happens only when the view
            // model invokes it.
            Button(
                onClick = { viewModel.saveDraftQuiz { onSaveSuccess() } },
                colors = ButtonDefaults.buttonColors(containerColor = GreenPrimaryVariant),
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp).testTag("save_quiz_button")
            ) { Text("Save Quiz") }
        }
    }
}

/**
 * Heading style for this screen's sections, in the theme's title size and primary-variant colour.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = GreenPrimaryVariant)
}

/**
 * Numbers rows from 1 and marks the option whose index equals correctOptionIndex in bold with a
 * check icon. optionLetters is indexed by option position, so getOptionsList must return at most
 * four items. The edit and remove tags use the list index, so they shift when an earlier row is
 * removed.
 */
@Composable
private fun DraftQuestionCard(index: Int, question: QuestionEntity, onEdit: () -> Unit, onRemove: () -> Unit) {
    Card(
        colors = CardDefaults.cardColors(containerColor = GreenLightContainer),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("${index + 1}. ${question.questionText}", fontWeight = FontWeight.SemiBold)
            question.getOptionsList().forEachIndexed { i, option ->
                val correct = i == question.correctOptionIndex
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "${optionLetters[i]}. $option",
                        color = if (correct) GreenPrimaryVariant else Color.Unspecified,
                        fontWeight = if (correct) FontWeight.Bold else FontWeight.Normal
                    )
                    if (correct) {
                        Icon(
                            Icons.Filled.CheckCircle,
                            contentDescription = "Correct answer",
                            tint = GreenPrimary,
                            modifier = Modifier.padding(start = 4.dp).size(16.dp)
                        )
                    }
                }
            }
            Row(horizontalArrangement = Arrangement.End, modifier = Modifier.fillMaxWidth()) {
                TextButton(onClick = onEdit, modifier = Modifier.testTag("edit_question_$index")) { Text("Edit") }
                TextButton(onClick = onRemove, modifier = Modifier.testTag("remove_question_$index")) {
                    Text("Remove", color = errorText)
                }
            }
        }
    }
}
