/*
 * Shows a user's quiz progress, all derived from the attempt list the view model exposes. Totals,
 * the trend card and per-subject rows are computed from the whole list and recomputed only when
 * that list changes. The score chart plots only the newest attempts for the chosen range. Its
 * point selection is a local index that is reset whenever the plotted list changes, and the tap
 * and drag detectors write to it. The history cards ask the view model to load a review or delete
 * an attempt, and a non-null review summary from the view model opens the review dialog.
 */
package com.example.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.local.QuizAttemptEntity
import com.example.data.model.QuestionAnswerRecord
import com.example.ui.components.ChartRangeFilter
import com.example.ui.components.detectAttemptDrag
import com.example.ui.components.detectAttemptTap
import com.example.ui.theme.GreenDarkContainer
import com.example.ui.theme.GreenLightContainer
import com.example.ui.theme.GreenPrimary
import com.example.ui.theme.GreenPrimaryVariant
import com.example.ui.viewmodel.QuizViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Fill for the one chart dot whose index equals the current selection; every other dot uses
 * GreenDarkContainer and is drawn smaller.
 */
private val selectedPointColor = Color(0xFFFF8F00)
/**
 * Shared colour for negative signals: a trend that is not improving, a wrong answer in the review
 * and the delete icon.
 */
private val wrongColor = Color(0xFFC62828)

/**
 * Holds only two pieces of local state, the chart range filter and the selected point index.
 * Everything else is read from the view model and handed back to it through callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProgressScreen(viewModel: QuizViewModel, onBack: () -> Unit, modifier: Modifier = Modifier) {
    // Both flows are collected with lifecycle awareness, so collection pauses while the screen is
    // not at least started.
    val allAttempts by viewModel.allAttempts.collectAsStateWithLifecycle()
    val selectedAttemptSummary by viewModel.selectedAttemptSummary.collectAsStateWithLifecycle()

    // Streak, improvement and subject statistics are keyed on the list instance. Tapping a chip or
    // selecting a point does not rerun them.
    val streak = remember(allAttempts) { viewModel.calculateStreak(allAttempts) }
    val improvement = remember(allAttempts) { viewModel.calculateScoreImprovement(allAttempts) }
    val subjectStats = remember(allAttempts) { viewModel.getSubjectStats(allAttempts) }
    // A single formatter serves the chart detail and every history card, and it follows the device
    // locale for month names.
    val dateFormat = remember { SimpleDateFormat("MMM d, yyyy HH:mm", Locale.getDefault()) }

    var filter by remember { mutableStateOf(ChartRangeFilter.LAST_10) }
    // Sorting oldest-first before takeLast keeps the newest attempts, laid out in time order from
    // left to right. For example, 15 attempts with a limit of 10 keep the 6th to 15th oldest. A
    // limit at or above the list size keeps them all.
    val visibleAttempts = remember(allAttempts, filter) {
        allAttempts.sortedBy { it.timestamp }.takeLast(filter.limit)
    }
    // A new range or a changed list starts with no point selected.
    val selected = remember(visibleAttempts) { mutableIntStateOf(-1) }
    // getOrNull turns the -1 "nothing selected" value, or any index past the end, into null. That
    // null hides the detail text under the chart.
    val selectedAttempt = visibleAttempts.getOrNull(selected.intValue)

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text("Progress & Stats", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack, modifier = Modifier.testTag("progress_back_button")) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(innerPadding).testTag("progress_list"),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The attempt count, average and streak cover the full list, not the chart range.
            // toInt truncates, so an average of 79.9 shows as 79%.
            item(key = "totals") {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    StatCard("Attempts", allAttempts.size.toString(), "stat_attempts", Modifier.weight(1f))
                    StatCard("Average", "${improvement.averageScore.toInt()}%", "stat_average", Modifier.weight(1f))
                    StatCard("Streak", streak.toString(), "stat_streak", Modifier.weight(1f))
                }
            }
            // The headline colour depends only on isImproving, whatever trendSummary says.
            item(key = "trend") {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = GreenLightContainer)
                ) {
                    Column(Modifier.padding(16.dp)) {
                        Text(
                            improvement.trendSummary,
                            fontWeight = FontWeight.SemiBold,
                            color = if (improvement.isImproving) GreenPrimaryVariant else wrongColor,
                            modifier = Modifier.testTag("stat_trend")
                        )
                        Spacer(Modifier.height(6.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                            Text("Baseline ${improvement.baselineScore.toInt()}%", fontSize = 13.sp)
                            Text("Latest ${improvement.latestScore.toInt()}%", fontSize = 13.sp)
                        }
                    }
                }
            }
            item(key = "subject_header") { SectionTitle("Subject Stats") }
            // Lazy list keys must be unique, so each subject may appear only once in subjectStats.
            items(subjectStats, key = { "subject_${it.subject}" }) { stat ->
                Card(modifier = Modifier.fillMaxWidth()) {
                    // Merging descendants makes the row a single accessibility node. A screen
                    // reader then reads subject, count, average and best together.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .semantics(mergeDescendants = true) {}
                            .testTag("subject_stat_${stat.subject}")
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text(stat.subject, fontWeight = FontWeight.SemiBold)
                            Text("${stat.quizzesTaken} attempts", fontSize = 12.sp)
                        }
                        Text("Avg ${stat.averageScore.toInt()}%", fontSize = 13.sp)
                        Text("Best ${stat.bestScore.toInt()}%", fontSize = 13.sp, color = GreenPrimaryVariant)
                    }
                }
            }
            // Each chip writes filter. That rebuilds visibleAttempts and, through its remember
            // key, clears the selection.
            item(key = "chart") {
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(16.dp)) {
                        Text("Score Trend", fontWeight = FontWeight.Bold, fontSize = 16.sp)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            ChartRangeFilter.entries.forEach { range ->
                                FilterChip(
                                    selected = filter == range,
                                    onClick = { filter = range },
                                    label = { Text(range.label) },
                                    colors = FilterChipDefaults.filterChipColors(
                                        selectedContainerColor = GreenLightContainer
                                    ),
                                    modifier = Modifier.testTag("range_${range.name}")
                                )
                            }
                        }
                        // Counts plotted points only, which is fewer than the total when the range
                        // cuts off older attempts.
                        Text(
                            "${visibleAttempts.size} points",
                            fontSize = 12.sp,
                            modifier = Modifier.testTag("chart_point_count")
                        )
                        Spacer(Modifier.height(8.dp))
                        // Emptiness is checked on the full list. If attempts exist but the visible
                        // list is empty, ScoreChart simply draws nothing.
                        if (allAttempts.isEmpty()) {
                            Text("No attempts yet", modifier = Modifier.padding(vertical = 24.dp))
                        } else {
                            // Both pointerInput blocks are keyed on visibleAttempts, so the
                            // detectors restart with the current list instead of mapping touches
                            // onto a stale one. Each one receives the mutable selected holder.
                            ScoreChart(visibleAttempts, selected.intValue, Modifier
                                .fillMaxWidth()
                                .height(180.dp)
                                .testTag("progress_chart")
                                .pointerInput(visibleAttempts) { detectAttemptTap(visibleAttempts, selected) }
                                .pointerInput(visibleAttempts) { detectAttemptDrag(visibleAttempts, selected) }
                            )
                        }
                        // Shows three lines for the selected attempt: the quiz title, the raw
                        // score with its truncated percentage, and the formatted timestamp.
                        if (selectedAttempt != null) {
                            Spacer(Modifier.height(8.dp))
                            Text(
                                "${selectedAttempt.quizTitle}\n" +
                                    "${selectedAttempt.score}/${selectedAttempt.totalQuestions} " +
                                    "(${selectedAttempt.percentage.toInt()}%)\n" +
                                    dateFormat.format(Date(selectedAttempt.timestamp)),
                                fontSize = 13.sp,
                                modifier = Modifier.testTag("chart_selection")
                            )
                        }
                    }
                }
            }
            item(key = "history_header") { SectionTitle("Attempt History") }
            // History keeps the order in which allAttempts arrives, unlike the chart, which sorts
            // by timestamp. Keys come from ids, so ids must be unique. Delete passes only the id.
            items(allAttempts, key = { "attempt_${it.id}" }) { attempt ->
                AttemptCard(
                    attempt = attempt,
                    date = dateFormat.format(Date(attempt.timestamp)),
                    onClick = { viewModel.loadAttemptReview(attempt) },
                    onDelete = { viewModel.deleteAttempt(attempt.id) }
                )
            }
        }
    }

    // The dialog sits outside the Scaffold and appears whenever a summary is present. Dismissing
    // it and pressing Close both call clearAttemptReview, so the view model decides when it goes
    // away.
    selectedAttemptSummary?.let { summary ->
        AlertDialog(
            onDismissRequest = { viewModel.clearAttemptReview() },
            title = { Text("Attempt Review") },
            text = {
                Column(
                    modifier = Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Dividers go only between records, so a review with one record has none.
                    summary.records.forEachIndexed { index, record ->
                        if (index > 0) HorizontalDivider()
                        ReviewRecord(record)
                    }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = { viewModel.clearAttemptReview() },
                    modifier = Modifier.testTag("close_review_button")
                ) { Text("Close") }
            }
        )
    }
}

/**
 * Screen-local heading style for the lazy list sections.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(text, fontWeight = FontWeight.Bold, fontSize = 18.sp)
}

/**
 * The caller's modifier goes on the Card, so the weights in the totals row size the whole card.
 * The tag sits on the value text, so tests read the number alone.
 */
@Composable
private fun StatCard(label: String, value: String, tag: String, modifier: Modifier = Modifier) {
    Card(modifier = modifier) {
        Column(Modifier.fillMaxWidth().padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(label, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(
                value,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                color = GreenPrimaryVariant,
                modifier = Modifier.testTag(tag)
            )
        }
    }
}

/**
 * Plots percentages as a line with a dot per attempt. Points are spaced evenly by index, not by
 * time. For example, n = 5 on a 400px width puts x at 0, 100, 200, 300 and 400, and a single
 * attempt is centred at 200.
 */
@Composable
private fun ScoreChart(points: List<QuizAttemptEntity>, selectedIndex: Int, modifier: Modifier) {
    Canvas(modifier = modifier) {
        val n = points.size
        // This return handles an empty list, and the x formula divides by n - 1 only when n is
        // above one.
        if (n == 0) return@Canvas
        val inset = 8.dp.toPx()
        // The inset keeps dots at 0% and 100% from being clipped at the top and bottom edges.
        val usableHeight = size.height - 2 * inset
        val offsets = points.mapIndexed { i, attempt ->
            val x = if (n == 1) size.width / 2 else i * size.width / (n - 1)
            // 100% maps to the top and 0% to the bottom. For example, a 200px height with an 8px
            // inset leaves 184px, so 75% gives y = 8 + 0.25 × 184 = 54. Values are clamped first,
            // so 120% is drawn like 100%.
            val y = inset + (1f - attempt.percentage.coerceIn(0f, 100f) / 100f) * usableHeight
            Offset(x, y)
        }
        // A line needs at least two points; a single attempt gets only its dot.
        if (n > 1) {
            val path = Path().apply {
                moveTo(offsets[0].x, offsets[0].y)
                offsets.drop(1).forEach { lineTo(it.x, it.y) }
            }
            drawPath(path, GreenPrimary, style = Stroke(width = 3.dp.toPx()))
        }
        // Dots are drawn after the path so they sit on top of it. The selected dot uses an 8dp
        // radius and the others 5dp.
        offsets.forEachIndexed { i, point ->
            if (i == selectedIndex) {
                drawCircle(selectedPointColor, radius = 8.dp.toPx(), center = point)
            } else {
                drawCircle(GreenDarkContainer, radius = 5.dp.toPx(), center = point)
            }
        }
    }
}

/**
 * The whole card opens the review on tap, while the delete button takes its own clicks for
 * removal.
 */
@Composable
private fun AttemptCard(attempt: QuizAttemptEntity, date: String, onClick: () -> Unit, onDelete: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("attempt_${attempt.id}")
            .clickable(onClick = onClick)
    ) {
        // The weighted text column takes the remaining width, so the delete button keeps its own
        // size beside long titles.
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(attempt.quizTitle, fontWeight = FontWeight.SemiBold)
                Text(attempt.subject, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text("Score ${attempt.score}/${attempt.totalQuestions}", fontSize = 13.sp)
                    Text("${attempt.percentage.toInt()}%", fontSize = 13.sp, color = GreenPrimaryVariant)
                }
                Text(date, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            IconButton(onClick = onDelete, modifier = Modifier.testTag("delete_attempt_${attempt.id}")) {
                Icon(Icons.Filled.Delete, contentDescription = "Delete attempt", tint = wrongColor)
            }
        }
    }
}

/**
 * getOrNull covers an answer index outside the options, such as one left for a skipped question,
 * by showing "Not answered". A correct index outside the options leaves nothing after its label.
 * The Correct or Wrong line comes from record.isCorrect and is not compared with the indexes here.
 */
@Composable
private fun ReviewRecord(record: QuestionAnswerRecord) {
    Column {
        Text(record.questionText, fontWeight = FontWeight.SemiBold)
        Text(
            record.options.getOrNull(record.selectedIndex)?.let { "Your answer: $it" } ?: "Not answered",
            fontSize = 13.sp
        )
        Text("Correct answer: ${record.options.getOrNull(record.correctIndex).orEmpty()}", fontSize = 13.sp)
        Text(
            if (record.isCorrect) "Correct" else "Wrong",
            fontWeight = FontWeight.Bold,
            color = if (record.isCorrect) GreenPrimaryVariant else wrongColor
        )
    }
}
