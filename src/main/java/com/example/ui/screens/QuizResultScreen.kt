package com.example.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.ui.viewmodel.QuizViewModel

@Composable
fun QuizResultScreen(viewModel: QuizViewModel, onRetryQuiz: () -> Unit, onGoToHome: () -> Unit, onGoToProgress: () -> Unit, modifier: Modifier = Modifier) {}
