/*
 * Shows the outcome of the most recent attempt from QuizViewModel's playState. The top is a
 * summary card with title, score, percentage and time, followed by one review card per entry in
 * answerRecords. When lastAttempt is null it renders only a message and a Home button, returning
 * before the Scaffold is built. The bottom bar's Retry, Home and Progress buttons just invoke the
 * supplied callbacks; this screen only reads view-model state. ReviewItem colors each record by
 * isCorrect and falls back to placeholder text when an index lies outside the options list.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.model.QuestionAnswerRecord
import com.example.ui.theme.GreenDarkContainer
import com.example.ui.theme.GreenLightContainer
import com.example.ui.theme.GreenPrimary
import com.example.ui.viewmodel.QuizViewModel

/**
 * Same values as the wrong-option colors on the play screen, declared again because those are
 * private to that file.
 */
private val reviewWrongText = Color(0xFFB71C1C)
private val reviewWrongBackground = Color(0xFFFFEBEE)

@Composable
fun QuizResultScreen(
    viewModel: QuizViewModel,
    onRetryQuiz: () -> Unit,
    onGoToHome: () -> Unit,
    onGoToProgress: () -> Unit,
    modifier: Modifier = Modifier
) {
    val state by viewModel.playState.collectAsStateWithLifecycle()
    // Copied into a local val so the null check below smart-casts it to non-null for all the
    // lambdas that follow.
    val attempt = state.lastAttempt
    val buttonColors = ButtonDefaults.buttonColors(containerColor = GreenPrimary, contentColor = Color.White)

    // Without a stored attempt there is nothing to score, so only a way back home is offered.
    if (attempt == null) {
        Box(modifier = modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("No result yet")
                Spacer(modifier = Modifier.height(16.dp))
                // Shares the result_home_button tag with the bottom-bar Home button; the early
                // return means only one of them is ever composed.
                Button(
                    onClick = onGoToHome,
                    colors = buttonColors,
                    modifier = Modifier.testTag("result_home_button")
                ) {
                    Text("Home")
                }
            }
        }
        return
    }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        bottomBar = {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Button(
                    onClick = onRetryQuiz,
                    colors = buttonColors,
                    modifier = Modifier.weight(1f).testTag("result_retry_button")
                ) {
                    Text("Retry")
                }
                OutlinedButton(
                    onClick = onGoToHome,
                    modifier = Modifier.weight(1f).testTag("result_home_button")
                ) {
                    Text("Home")
                }
                OutlinedButton(
                    onClick = onGoToProgress,
                    modifier = Modifier.weight(1f).testTag("result_progress_button")
                ) {
                    Text("Progress")
                }
            }
        }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The summary card is a single lazy item placed before the review list so the whole
            // screen scrolls together.
            item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = GreenLightContainer, contentColor = GreenDarkContainer)
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(20.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = attempt.quizTitle,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        Text(
                            text = "${attempt.score} / ${attempt.totalQuestions}",
                            fontSize = 32.sp,
                            fontWeight = FontWeight.ExtraBold,
                            modifier = Modifier.testTag("result_score")
                        )
                        // toInt truncates rather than rounds, so a percentage of 66.7 shows as
                        // "66%".
                        Text(
                            text = "${attempt.percentage.toInt()}%",
                            fontSize = 20.sp,
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.testTag("result_percentage")
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        // Reuses the play screen's formatter, so 75 seconds reads "1:15".
                        Text("Time: ${formatQuizTime(attempt.timeSpentSeconds)}")
                    }
                }
            }
            item {
                Text("Answer Review", fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
            // Keys come from questionIndex, so each record in answerRecords must have a distinct
            // index; LazyColumn rejects duplicate keys.
            items(state.answerRecords, key = { it.questionIndex }) { record ->
                ReviewItem(record)
            }
        }
    }
}

@Composable
private fun ReviewItem(record: QuestionAnswerRecord) {
    // One color drives the Correct/Wrong label; the card background is picked separately by the
    // same isCorrect flag.
    val markColor = if (record.isCorrect) GreenPrimary else reviewWrongText
    Card(
        modifier = Modifier.fillMaxWidth().testTag("review_item_${record.questionIndex}"),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (record.isCorrect) GreenLightContainer else reviewWrongBackground,
            contentColor = Color(0xFF1B1B1B)
        )
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Row(verticalAlignment = Alignment.Top) {
                // questionIndex is zero-based, so record 0 is labeled "Q1."
                Text(
                    text = "Q${record.questionIndex + 1}. ${record.questionText}",
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f)
                )
                Text(
                    text = if (record.isCorrect) "Correct" else "Wrong",
                    color = markColor,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(start = 8.dp)
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // getOrNull yields null for any index outside the options, negative ones included,
            // which is shown as "Not answered".
            Text("Your answer: ${record.options.getOrNull(record.selectedIndex) ?: "Not answered"}")
            // An out-of-range correct index shows an empty answer rather than throwing.
            Text("Correct answer: ${record.options.getOrNull(record.correctIndex) ?: ""}")
            // A blank explanation omits both the spacer and the text, so the card does not end in
            // an empty gap.
            if (record.explanation.isNotBlank()) {
                Spacer(modifier = Modifier.height(6.dp))
                Text("Explanation: ${record.explanation}", color = GreenDarkContainer, fontSize = 13.sp)
            }
        }
    }
}
