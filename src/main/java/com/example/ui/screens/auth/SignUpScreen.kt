package com.example.ui.screens.auth

import androidx.compose.runtime.Composable
import com.example.ui.viewmodel.QuizViewModel

@Composable
fun SignUpScreen(viewModel: QuizViewModel, onSwitchToSignIn: () -> Unit, onSuccess: () -> Unit, onBack: () -> Unit) {}
