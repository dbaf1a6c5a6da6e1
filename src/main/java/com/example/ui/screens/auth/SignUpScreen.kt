/*
 * Collects six registration fields, passes them to QuizViewModel.signUp and leaves the screen
 * through onSuccess only when the view model reports success. Each field's text lives in
 * remembered local state. The error message and the busy flag come from the view model's flows, so
 * the view model does the validation, and its messages appear here as a snackbar. Every edit
 * writes its field and then calls clearAuthError. While isAuthenticating is true, a spinner
 * replaces the submit button. A Google button and a link to sign-in sit below the form. Google
 * sign-in also ends through onSuccess, and the link calls onSwitchToSignIn after clearing the
 * error.
 */
package com.example.ui.screens.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.ui.viewmodel.QuizViewModel

@Composable
fun SignUpScreen(
    viewModel: QuizViewModel,
    onSwitchToSignIn: () -> Unit,
    onSuccess: () -> Unit,
    onBack: () -> Unit
) {
    // The six fields are plain strings with no checks on this screen. The date of birth is free
    // text; only its placeholder suggests YYYY-MM-DD.
    var userName by remember { mutableStateOf("") }
    var firstName by remember { mutableStateOf("") }
    var lastName by remember { mutableStateOf("") }
    var dateOfBirth by remember { mutableStateOf("") }
    var schoolName by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    // collectAsStateWithLifecycle stops collecting while the lifecycle is below started, and the
    // screen recomposes whenever either flow emits.
    val authError by viewModel.authError.collectAsStateWithLifecycle()
    val isAuthenticating by viewModel.isAuthenticating.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    // The effect restarts only when authError changes. A null value shows nothing. If the same
    // message comes twice in a row, the key stays equal, so the message is not shown a second
    // time. A change of key cancels the running effect, including a snackbar that is still
    // waiting.
    LaunchedEffect(authError) {
        authError?.let { snackbarHostState.showSnackbar(it) }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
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
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = onBack,
                    modifier = Modifier.testTag("signup_back_button")
                ) {
                    Icon(
                        imageVector = Icons.Outlined.ArrowBack,
                        contentDescription = "Back",
                        tint = Color(0xFF1E1E1E)
                    )
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 24.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                Column(horizontalAlignment = Alignment.Start) {
                    Text(
                        text = "Create Account",
                        color = Color(0xFF0F172A),
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Box(
                        modifier = Modifier
                            .width(108.dp)
                            .height(3.dp)
                            .background(authUnderlineBlue, RoundedCornerShape(2.dp))
                    )
                }
            }

            // AuthUiTest.fillSignUp types into the tags of these six fields, in this order.
            AuthPillTextField(
                label = "User Name",
                value = userName,
                placeholder = "Choose a user name",
                isPassword = false,
                onValueChange = {
                    userName = it
                    viewModel.clearAuthError()
                },
                testTag = "signup_username_input"
            )
            Spacer(modifier = Modifier.height(16.dp))
            AuthPillTextField(
                label = "First Name",
                value = firstName,
                placeholder = "Enter your first name",
                isPassword = false,
                onValueChange = {
                    firstName = it
                    viewModel.clearAuthError()
                },
                testTag = "signup_firstname_input"
            )
            Spacer(modifier = Modifier.height(16.dp))
            AuthPillTextField(
                label = "Last Name",
                value = lastName,
                placeholder = "Enter your last name",
                isPassword = false,
                onValueChange = {
                    lastName = it
                    viewModel.clearAuthError()
                },
                testTag = "signup_lastname_input"
            )
            Spacer(modifier = Modifier.height(16.dp))
            AuthPillTextField(
                label = "Date of Birth",
                value = dateOfBirth,
                placeholder = "YYYY-MM-DD",
                isPassword = false,
                onValueChange = {
                    dateOfBirth = it
                    viewModel.clearAuthError()
                },
                testTag = "signup_dob_input"
            )
            Spacer(modifier = Modifier.height(16.dp))
            AuthPillTextField(
                label = "School Name",
                value = schoolName,
                placeholder = "Enter your school name",
                isPassword = false,
                onValueChange = {
                    schoolName = it
                    viewModel.clearAuthError()
                },
                testTag = "signup_school_input"
            )
            Spacer(modifier = Modifier.height(16.dp))
            // isPassword masks the input and asks for a password keyboard. In AuthUiTest, a
            // three-character password such as abc gets the message that at least 4 characters are
            // needed, and that message arrives through authError.
            AuthPillTextField(
                label = "Password",
                value = password,
                placeholder = "Create a password",
                isPassword = true,
                onValueChange = {
                    password = it
                    viewModel.clearAuthError()
                },
                testTag = "signup_password_input"
            )

            Spacer(modifier = Modifier.height(32.dp))

            // While a request runs, the submit button is not in the tree at all, so it cannot be
            // tapped twice. The tag signup_submit_button exists again only once isAuthenticating
            // turns false, and the short-password test relies on this.
            if (isAuthenticating) {
                CircularProgressIndicator(
                    modifier = Modifier.size(36.dp),
                    color = authButtonGreen
                )
            } else {
                // The callback ignores false: on failure the screen stays put with the entered
                // values, and the message shows through authError. The fields are passed by
                // position in the order userName, firstName, lastName, dateOfBirth, schoolName,
                // password. Reordering them here would silently swap values.
                AuthActionButton(
                    text = "Sign Up",
                    onClick = {
                        viewModel.signUp(userName, firstName, lastName, dateOfBirth, schoolName, password) { success ->
                            if (success) onSuccess()
                        }
                    },
                    isSecondary = false,
                    modifier = Modifier.testTag("signup_submit_button")
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            Text(
                text = "Already have an account? Sign In",
                color = authLinkGreen,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier
                    .clickable {
                        // Clearing first means a message raised on this screen is not left in the
                        // view model after leaving it.
                        viewModel.clearAuthError()
                        onSwitchToSignIn()
                    }
                    .padding(8.dp)
                    .testTag("navigate_to_signin_link")
            )

            Spacer(modifier = Modifier.height(20.dp))

            Text(
                text = "or",
                color = Color(0xFF64748B),
                fontSize = 14.sp
            )

            Spacer(modifier = Modifier.height(20.dp))

            // This follows the same success-only rule as sign-up. Its tag differs from
            // google_signin_button, which AuthUiTest taps on the log-in screen.
            GoogleSignInButton(
                onClick = {
                    viewModel.signInWithGoogle { if (it) onSuccess() }
                },
                modifier = Modifier.testTag("google_signup_button")
            )

            Spacer(modifier = Modifier.height(30.dp))
        }
    }
}
