package com.example.ui.screens.auth

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

val authBackgroundGreen = Color(0xFFEFF7EE)
val authUnderlineBlue = Color(0xFF1E88E5)
val authButtonGreen = Color(0xFF2E7D32)
val authLinkGreen = Color(0xFF1B5E20)

@Composable
fun AuthPillTextField(label: String, value: String, placeholder: String, isPassword: Boolean, onValueChange: (String) -> Unit, testTag: String) {}

@Composable
fun AuthActionButton(text: String, onClick: () -> Unit, isSecondary: Boolean, modifier: Modifier = Modifier) {}

@Composable
fun GoogleSignInButton(onClick: () -> Unit, modifier: Modifier = Modifier) {}
