/*
 * Renders a sign-in form and passes the entered credentials, or a Google sign-in request, to
 * QuizViewModel, calling onSignInSuccess only when the view model's callback reports true. User
 * name, password and the terms flag live in local remembered state, while authError and
 * isAuthenticating are read from the view model with lifecycle-aware collection. Errors reach the
 * user through a snackbar driven by a LaunchedEffect keyed on authError. Editing either field, or
 * leaving for sign up, calls clearAuthError first. While isAuthenticating is true, the primary
 * button is swapped for a spinner, so it cannot be pressed again until the flag drops.
 */
package com.example.ui.screens.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.example.R
import com.example.ui.viewmodel.QuizViewModel

/**
 * Sign In screen with a back button, a QR scan button, a logo header,
 * pill-shaped inputs, a terms checkbox and Google sign-in.
 */
@Composable
fun SignInScreen(
    viewModel: QuizViewModel,
    onNavigateToSignUp: () -> Unit,
    onSignInSuccess: () -> Unit,
    onBack: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Plain remember keeps the value across recompositions but not across configuration changes,
    // because it is not rememberSaveable; it starts empty.
    var userName by remember { mutableStateOf("") }
    // Held as a plain String and passed to signIn as typed, with no trimming or emptiness check
    // here, so blank input reaches the view model unchanged.
    var password by remember { mutableStateOf("") }
    // Starts unchecked; both the whole row's click and the checkbox's own callback write to it.
    var termsAccepted by remember { mutableStateOf(false) }

    // With no initial value given, this collects a StateFlow, and collection pauses below the
    // STARTED lifecycle state. The latest error is therefore still read on return to the
    // foreground.
    val authError by viewModel.authError.collectAsStateWithLifecycle()
    val isAuthenticating by viewModel.isAuthenticating.collectAsStateWithLifecycle()
    // Remembered so the same host, and any snackbar it is showing, survives recomposition.
    val snackbarHostState = remember { SnackbarHostState() }

    // Show auth errors in the snackbar when present
    LaunchedEffect(authError) {
        // A null error shows nothing. Because the effect is keyed on authError, an equal value
        // emitted again does not restart it. Any change cancels the running showSnackbar, which
        // dismisses the current message.
        authError?.let {
            // Suspends until the snackbar is dismissed or times out, so this coroutine stays alive
            // for that span.
            snackbarHostState.showSnackbar(it)
        }
    }

    // innerPadding is applied before verticalScroll, so the scroll viewport is inset by the
    // Scaffold. The later 24 dp and 20 dp padding sits inside the scrolling content and moves with
    // it.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        containerColor = authBackgroundGreen
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Header Row with Back Button & QR scan button
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Delegates to onBack, which defaults to a no-op when the caller passes nothing.
                IconButton(
                    onClick = onBack,
                    modifier = Modifier.testTag("signin_back_button")
                ) {
                    Icon(
                        imageVector = Icons.Outlined.ArrowBack,
                        contentDescription = "Back",
                        tint = Color(0xFF1E1E1E)
                    )
                }

                IconButton(
                    onClick = { },
                    modifier = Modifier.testTag("qr_scan_button")
                ) {
                    Icon(
                        imageVector = Icons.Outlined.QrCodeScanner,
                        contentDescription = "Scan to login",
                        tint = Color(0xFF888784)
                    )
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // App Logo and Tagline
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Dark rounded square logo container
                Box(
                    modifier = Modifier
                        .size(52.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(Color(0xFF231F1E))
                        .border(1.5.dp, Color(0xFF3A3533), RoundedCornerShape(14.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // Crop scales the drawable to cover the full 52 dp box. The box's clip then
                    // trims any overflow to the 14 dp rounded corners.
                    Image(
                        painter = painterResource(id = R.drawable.ic_dendi_quiz),
                        contentDescription = "Dendi Quiz Logo",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }

                Spacer(modifier = Modifier.width(14.dp))

                // The headline and tagline stack start-aligned beside the logo, separated from it
                // by the 14 dp spacer.
                Column(horizontalAlignment = Alignment.Start) {
                    Text(
                        text = "Dendi Quiz",
                        color = Color(0xFF0F172A),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                    Text(
                        text = "Sign in to continue your learning journey",
                        color = Color(0xFF64748B),
                        fontSize = 12.sp
                    )
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // Sign In headline
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 28.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                Column(horizontalAlignment = Alignment.Start) {
                    Text(
                        text = "Sign In",
                        color = Color(0xFF0F172A),
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Bold
                    )
                    
                    // The underline below has a fixed width of 108 dp, independent of the rendered
                    // width of the headline text.
                    Spacer(modifier = Modifier.height(6.dp))
                    
                    // Blue accent underline
                    Box(
                        modifier = Modifier
                            .width(108.dp)
                            .height(3.dp)
                            .background(authUnderlineBlue, RoundedCornerShape(2.dp))
                    )
                }
            }

            // Username field
            AuthPillTextField(
                label = "User Name",
                value = userName,
                placeholder = "Enter your user name",
                isPassword = false,
                onValueChange = {
                    userName = it
                    viewModel.clearAuthError()
                },
                testTag = "signin_username_input"
            )

            Spacer(modifier = Modifier.height(20.dp))

            // Each keystroke here, as in the user name field, calls clearAuthError. If that
            // changes authError, the keyed effect above restarts and cancels the snackbar on
            // screen.
            AuthPillTextField(
                label = "Password",
                value = password,
                placeholder = "Enter your password",
                isPassword = true,
                onValueChange = {
                    password = it
                    viewModel.clearAuthError()
                },
                testTag = "signin_password_input"
            )

            Spacer(modifier = Modifier.height(24.dp))

            // Terms and conditions checkbox
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { termsAccepted = !termsAccepted }
                    .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The row's clickable covers the label, while the checkbox consumes its own taps.
                // A tap on the box therefore toggles the flag once, not twice.
                Checkbox(
                    checked = termsAccepted,
                    onCheckedChange = { termsAccepted = it },
                    modifier = Modifier.size(24.dp),
                    colors = CheckboxDefaults.colors(
                        checkedColor = authButtonGreen,
                        uncheckedColor = Color(0xFF94A3B8)
                    )
                )
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    text = "I accept terms and conditions of Dendi Quiz",
                    color = Color(0xFF334155),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal
                )
            }

            Spacer(modifier = Modifier.height(48.dp))

            // Primary Sign In button or loading spinner
            if (isAuthenticating) {
                // Shown in place of the button for the whole time isAuthenticating is true, which
                // keeps the layout height close to the button's.
                CircularProgressIndicator(
                    modifier = Modifier.size(36.dp),
                    color = authButtonGreen
                )
            } else {
                // The lambda reads userName and password at click time, so the values passed are
                // the latest typed ones.
                AuthActionButton(
                    text = "Sign In",
                    onClick = {
                        viewModel.signIn(userName, password) { success ->
                            if (success) {
                                // A false result does nothing here, leaving the user on this
                                // screen with both fields intact.
                                onSignInSuccess()
                            }
                        }
                    },
                    isSecondary = false,
                    modifier = Modifier.testTag("signin_submit_button")
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Link to the sign up screen
            Text(
                text = "Don't have an account? Create a new dendi account",
                color = authLinkGreen,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier
                    .clickable {
                        // Called before the navigation callback, so clearing always happens first,
                        // even if onNavigateToSignUp pops this screen.
                        viewModel.clearAuthError()
                        onNavigateToSignUp()
                    }
                    .padding(8.dp)
                    .testTag("navigate_to_signup_link")
            )

            Spacer(modifier = Modifier.height(20.dp))

            // Alternative "or" text separator
            Text(
                text = "or",
                color = Color(0xFF64748B),
                fontSize = 14.sp
            )

            Spacer(modifier = Modifier.height(20.dp))

            // Google sign-in button
            GoogleSignInButton(
                onClick = {
                    viewModel.signInWithGoogle { success ->
                        if (success) {
                            // Google sign-in uses the same success-only navigation but passes
                            // nothing from the text fields. This button is not replaced by the
                            // spinner while isAuthenticating is true.
                            onSignInSuccess()
                        }
                    }
                },
                modifier = Modifier.testTag("google_signin_button")
            )
            
            // Trailing space keeps the Google button clear of the bottom edge when the column is
            // scrolled to its end.
            Spacer(modifier = Modifier.height(30.dp))
        }
    }
}
