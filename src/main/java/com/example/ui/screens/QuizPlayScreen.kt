/*
 * Renders one quiz session from QuizViewModel's playState. It shows a loading spinner until
 * questions arrive, then the current question with its options, a timer, a progress bar and
 * previous/next/finish navigation. Taps go to the view model (selectOption, previousQuestion,
 * nextQuestion, finishQuiz), and the screen redraws from whatever state it emits next. Both exits,
 * the system back gesture and the top-bar arrow, reset the play state before onBack runs, while
 * isFinished turning true triggers onQuizFinished. Each option's look comes from a ChoiceState
 * worked out per option and turned into colors by OptionCard.
 */
package com.example.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.ui.components.ChoiceState
import com.example.ui.theme.GreenDarkContainer
import com.example.ui.theme.GreenPrimary
import com.example.ui.theme.OptionAColor
import com.example.ui.theme.OptionBColor
import com.example.ui.theme.OptionCColor
import com.example.ui.theme.OptionDColor
import com.example.ui.viewmodel.QuizViewModel

/**
 * Both lists are indexed by option position in the loop below, so rendering assumes at most four
 * options per question.
 */
private val optionAccents = listOf(OptionAColor, OptionBColor, OptionCColor, OptionDColor)
private val optionLetters = listOf("A", "B", "C", "D")
/**
 * Fixed colors for the revealed and default option styles; only OptionCard reads them.
 */
private val correctBackground = Color(0xFFE8F5E9)
private val wrongBackground = Color(0xFFFFEBEE)
private val wrongBorder = Color(0xFFD32F2F)
private val wrongText = Color(0xFFB71C1C)
private val defaultText = Color(0xFF1B1B1B)

/**
 * Splits seconds into whole minutes and zero-padded seconds: 125 gives "2:05", and 3600 gives
 * "60:00" because minutes never roll over into hours. It is internal so the result screen in the
 * same module can share it.
 */
internal fun formatQuizTime(seconds: Long): String = "%d:%02d".format(seconds / 60, seconds % 60)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuizPlayScreen(
    viewModel: QuizViewModel,
    onQuizFinished: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Collects only while the lifecycle is at least started, so the timer and answers shown always
    // reflect the latest emitted state once visible.
    val state by viewModel.playState.collectAsStateWithLifecycle()
    // Shared by BackHandler and the top-bar arrow so both exits clear the session through
    // resetPlayState before onBack runs.
    val leave = {
        viewModel.resetPlayState()
        onBack()
    }

    // Intercepts system back so it goes through leave instead of popping navigation directly.
    BackHandler { leave() }

    // Keyed on isFinished, so the effect restarts only when the flag changes; recompositions with
    // an unchanged true value do not call onQuizFinished again.
    LaunchedEffect(state.isFinished) {
        if (state.isFinished) onQuizFinished()
    }

    // Zero contentWindowInsets means Scaffold adds no system-bar padding, so innerPadding covers
    // only the top and bottom bars.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = state.quiz?.title ?: "Quiz",
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                },
                navigationIcon = {
                    IconButton(onClick = leave, modifier = Modifier.testTag("play_back_button")) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                windowInsets = WindowInsets(0, 0, 0, 0)
            )
        },
        bottomBar = {
            if (state.questions.isNotEmpty()) {
                // isLast uses >= rather than ==, so with 5 questions index 4, or any larger index,
                // shows Finish instead of Next.
                PlayNavigation(
                    hasPrevious = state.currentQuestionIndex > 0,
                    isLast = state.currentQuestionIndex >= state.questions.lastIndex,
                    onPrevious = { viewModel.previousQuestion() },
                    onNext = { viewModel.nextQuestion() },
                    onFinish = { viewModel.finishQuiz() }
                )
            }
        }
    ) { innerPadding ->
        val questions = state.questions
        // An empty question list is treated as still loading; return@Scaffold skips the rest of
        // the content lambda, so nothing below runs without a question.
        if (questions.isEmpty()) {
            Box(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(modifier = Modifier.testTag("play_loading"), color = GreenPrimary)
            }
            return@Scaffold
        }

        // Clamping keeps an out-of-range index from throwing: with 3 questions, 5 becomes 2 and -1
        // becomes 0. The list is non-empty here, so the range is valid.
        val index = state.currentQuestionIndex.coerceIn(0, questions.lastIndex)
        val question = questions[index]
        val userAnswer = state.userAnswers[index]
        // Answers are marked right or wrong only when both flags hold; the explanation further
        // down needs only showInstantFeedback.
        val revealed = state.isPracticeMode && state.showInstantFeedback

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Question ${index + 1} of ${questions.size}",
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = "Time: ${formatQuizTime(state.elapsedSeconds)}",
                    modifier = Modifier.testTag("play_timer")
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Counts the current question as reached: question 1 of 4 shows 0.25 and the last
            // shows 1.0.
            LinearProgressIndicator(
                progress = { (index + 1f) / questions.size },
                modifier = Modifier.fillMaxWidth(),
                color = GreenPrimary
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = question.questionText,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.testTag("play_question_text")
            )
            Spacer(modifier = Modifier.height(12.dp))

            // The when branches are ordered so that, once revealed, the correct option is always
            // CORRECT, even if the user picked it; WRONG then marks only a pick that differs from
            // correctOptionIndex. Before reveal only the pick is highlighted.
            question.getOptionsList().forEachIndexed { optionIndex, option ->
                val choiceState = when {
                    revealed && optionIndex == question.correctOptionIndex -> ChoiceState.CORRECT
                    revealed && optionIndex == userAnswer -> ChoiceState.WRONG
                    !revealed && optionIndex == userAnswer -> ChoiceState.SELECTED
                    else -> ChoiceState.DEFAULT
                }
                // The card stays clickable in every state; whether a later tap changes the answer
                // is decided by selectOption.
                OptionCard(
                    text = "${optionLetters[optionIndex]}. $option",
                    accent = optionAccents[optionIndex],
                    choiceState = choiceState,
                    onClick = { viewModel.selectOption(optionIndex) },
                    modifier = Modifier.testTag("option_$optionIndex")
                )
                Spacer(modifier = Modifier.height(8.dp))
            }

            // Shown whenever instant feedback is on, independent of practice mode and of whether
            // an option has been picked.
            if (state.showInstantFeedback) {
                Text(
                    text = "Explanation: ${question.explanation}",
                    color = GreenDarkContainer,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp)
                        .testTag("play_explanation")
                )
            }
        }
    }
}

/**
 * Previous is always laid out but disabled on the first question. The right-hand slot shows Finish
 * instead of Next on the last question, so nextQuestion is never offered there.
 */
@Composable
private fun PlayNavigation(
    hasPrevious: Boolean,
    isLast: Boolean,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onFinish: () -> Unit
) {
    val buttonColors = ButtonDefaults.buttonColors(containerColor = GreenPrimary, contentColor = Color.White)
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        OutlinedButton(
            onClick = onPrevious,
            enabled = hasPrevious,
            modifier = Modifier.weight(1f).testTag("play_previous_button")
        ) {
            Text("Previous")
        }
        if (isLast) {
            Button(
                onClick = onFinish,
                colors = buttonColors,
                modifier = Modifier.weight(1f).testTag("play_finish_button")
            ) {
                Text("Finish")
            }
        } else {
            Button(
                onClick = onNext,
                colors = buttonColors,
                modifier = Modifier.weight(1f).testTag("play_next_button")
            ) {
                Text("Next")
            }
        }
    }
}

/**
 * Maps a ChoiceState to background, border, text color and a text suffix. The suffix means
 * selected, correct and wrong states are told apart by text as well as by color.
 */
@Composable
private fun OptionCard(
    text: String,
    accent: Color,
    choiceState: ChoiceState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Destructuring follows OptionStyle's property order, so reordering that class's properties
    // would silently swap these colors.
    val (background, border, textColor, suffix) = when (choiceState) {
        ChoiceState.DEFAULT -> OptionStyle(Color.White, accent, defaultText, "")
        // Selected fills the card with the option's own accent, so the text switches to white for
        // contrast.
        ChoiceState.SELECTED -> OptionStyle(accent, accent, Color.White, " • Selected")
        ChoiceState.CORRECT -> OptionStyle(correctBackground, GreenPrimary, GreenDarkContainer, " ✓ Correct")
        ChoiceState.WRONG -> OptionStyle(wrongBackground, wrongBorder, wrongText, " ✗ Wrong")
    }
    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = background, contentColor = textColor),
        border = BorderStroke(if (choiceState == ChoiceState.DEFAULT) 1.dp else 2.dp, border)
    ) {
        Text(
            text = text + suffix,
            color = textColor,
            fontWeight = if (choiceState == ChoiceState.DEFAULT) FontWeight.Normal else FontWeight.SemiBold,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
        )
    }
}

/**
 * A data class so the when above can destructure it through its generated component functions.
 */
private data class OptionStyle(val background: Color, val border: Color, val text: Color, val suffix: String)
