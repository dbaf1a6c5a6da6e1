/*
 * Builds the entry screen, which sends a visitor either to sign-up or to log-in. It shows a logo,
 * a title, a tagline and two AuthActionButtons in a scrollable, centered column on the auth
 * background color. It keeps no state of its own: each button only calls the lambda passed in.
 * AuthUiTest taps the tags get_started_signup_button and get_started_login_button to start each
 * flow.
 */
package com.example.ui.screens.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R

@Composable
fun GetStartedScreen(onSignUp: () -> Unit, onLogin: () -> Unit) {
    // innerPadding is applied before verticalScroll, so the scrolling area stays clear of the
    // scaffold's insets. The 24 dp and 32 dp padding comes after it and scrolls with the content.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = authBackgroundGreen
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // ContentScale.Crop fills the 120 dp square even when the drawable has a different
            // aspect ratio, and the clip then rounds its corners.
            Image(
                painter = painterResource(id = R.drawable.ic_quiz_logo),
                contentDescription = "Dendi Quiz Logo",
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(120.dp)
                    .clip(RoundedCornerShape(28.dp))
            )

            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = "Dendi Quiz",
                color = Color(0xFF0F172A),
                fontSize = 32.sp,
                fontWeight = FontWeight.ExtraBold
            )

            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = "Learn, practise and challenge yourself with smart quizzes.",
                color = Color(0xFF64748B),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(48.dp))

            // This heading uses authLinkGreen, the same color as the sign-in link on the sign-up
            // screen.
            Text(
                text = "Get Started",
                color = authLinkGreen,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.height(20.dp))

            // Sign Up is the filled primary button and Log In the outlined secondary one, so
            // isSecondary decides which of the two stands out.
            AuthActionButton(
                text = "Sign Up",
                onClick = onSignUp,
                isSecondary = false,
                modifier = Modifier.testTag("get_started_signup_button")
            )

            Spacer(modifier = Modifier.height(14.dp))

            AuthActionButton(
                text = "Log In",
                onClick = onLogin,
                isSecondary = true,
                modifier = Modifier.testTag("get_started_login_button")
            )
        }
    }
}
