package com.example.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.ui.viewmodel.QuizViewModel

@Composable
fun QuizCreateScreen(viewModel: QuizViewModel, onBack: () -> Unit, onSaveSuccess: () -> Unit, modifier: Modifier = Modifier) {}
