package com.example.ui.screens.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun GetStartedScreen(onSignUp: () -> Unit, onLogin: () -> Unit) { Text("Get Started") }
