/*
 * Drives the whole app UI from one composable that switches between screens through a local
 * AppScreen value rather than a navigation library. The view model's login flag picks one of two
 * branches: while logged out only the get-started, sign-up and sign-in screens can show, and the
 * function returns early; once logged in, a Scaffold hosts the quiz screens with a bottom bar.
 * Every screen gets the same QuizViewModel instance, so quiz, play and result state live there and
 * carry across screen switches. A started quiz is also kept locally so the result screen can
 * restart it.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Quiz
import androidx.compose.material.icons.filled.Timeline
import androidx.compose.material.icons.outlined.Quiz
import androidx.compose.material.icons.outlined.Timeline
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.data.local.QuizEntity
import com.example.ui.screens.HomeScreen
import com.example.ui.screens.ProgressScreen
import com.example.ui.screens.QuizCreateScreen
import com.example.ui.screens.QuizPlayScreen
import com.example.ui.screens.QuizResultScreen
import com.example.ui.screens.auth.GetStartedScreen
import com.example.ui.screens.auth.SignInScreen
import com.example.ui.screens.auth.SignUpScreen
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.viewmodel.QuizViewModel

/**
 * Entry activity that only installs the themed Compose content; all navigation happens inside
 * DendiQuizApp.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MyApplicationTheme {
                DendiQuizApp()
            }
        }
    }
}

/**
 * The first three values are used only while logged out; the rest only after login, with the
 * bottom bar limited to HOME and PROGRESS.
 */
enum class AppScreen {
    GET_STARTED, SIGN_UP, SIGN_IN, HOME, PROGRESS, CREATE_QUIZ, PLAY_QUIZ, QUIZ_RESULT
}

@Composable
fun DendiQuizApp(viewModel: QuizViewModel = viewModel()) {
    // Collected with the lifecycle, so updates are only gathered while the activity is at least
    // started.
    val isLoggedIn by viewModel.isLoggedIn.collectAsStateWithLifecycle()
    
    // Automatically route to Get Started if user is logged out
    var currentScreen by remember(isLoggedIn) {
        mutableStateOf(if (isLoggedIn) AppScreen.HOME else AppScreen.GET_STARTED)
    }
    // Not keyed, so the last started quiz outlives login changes; it is only ever set by
    // onStartQuiz.
    var currentPlayingQuiz by remember { mutableStateOf<QuizEntity?>(null) }

    if (!isLoggedIn) {
        when (currentScreen) {
            AppScreen.GET_STARTED -> {
                GetStartedScreen(
                    onSignUp = { currentScreen = AppScreen.SIGN_UP },
                    onLogin = { currentScreen = AppScreen.SIGN_IN }
                )
            }
            // Back from sign-up or sign-in returns to the get-started screen rather than closing
            // the activity.
            AppScreen.SIGN_UP -> {
                BackHandler { currentScreen = AppScreen.GET_STARTED }
                SignUpScreen(
                    viewModel = viewModel,
                    onSwitchToSignIn = { currentScreen = AppScreen.SIGN_IN },
                    onSuccess = { currentScreen = AppScreen.HOME },
                    onBack = { currentScreen = AppScreen.GET_STARTED }
                )
            }
            AppScreen.SIGN_IN -> {
                BackHandler { currentScreen = AppScreen.GET_STARTED }
                SignInScreen(
                    viewModel = viewModel,
                    onNavigateToSignUp = { currentScreen = AppScreen.SIGN_UP },
                    onSignInSuccess = { currentScreen = AppScreen.HOME },
                    onBack = { currentScreen = AppScreen.GET_STARTED }
                )
            }
            else -> {
                GetStartedScreen(
                    onSignUp = { currentScreen = AppScreen.SIGN_UP },
                    onLogin = { currentScreen = AppScreen.SIGN_IN }
                )
            }
        }
        // Stops here so the Scaffold and bottom bar are never composed for a logged-out user.
        return
    }

    // Create, play and result screens hide the bar so a quiz can't be left halfway through the
    // tabs.
    val showBottomBar = currentScreen == AppScreen.HOME ||
        currentScreen == AppScreen.PROGRESS

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        bottomBar = {
            if (showBottomBar) {
                // The test tags give UI tests stable handles for the bar and its two items.
                NavigationBar(modifier = Modifier.testTag("main_bottom_nav")) {
                    NavigationBarItem(
                        selected = currentScreen == AppScreen.HOME,
                        onClick = { currentScreen = AppScreen.HOME },
                        icon = { 
                            Icon(
                                imageVector = if (currentScreen == AppScreen.HOME) Icons.Filled.Quiz else Icons.Outlined.Quiz, 
                                contentDescription = "Quizzes"
                            ) 
                        },
                        label = { 
                            Text(
                                "Quizzes", 
                                fontWeight = if (currentScreen == AppScreen.HOME) FontWeight.Bold else FontWeight.Normal
                            ) 
                        },
                        modifier = Modifier.testTag("nav_item_quizzes")
                    )
                    NavigationBarItem(
                        selected = currentScreen == AppScreen.PROGRESS,
                        onClick = { currentScreen = AppScreen.PROGRESS },
                        icon = { 
                            Icon(
                                imageVector = if (currentScreen == AppScreen.PROGRESS) Icons.Filled.Timeline else Icons.Outlined.Timeline, 
                                contentDescription = "Progress"
                            ) 
                        },
                        label = { 
                            Text(
                                "Progress & Stats", 
                                fontWeight = if (currentScreen == AppScreen.PROGRESS) FontWeight.Bold else FontWeight.Normal
                            ) 
                        },
                        modifier = Modifier.testTag("nav_item_progress")
                    )
                }
            }
        }
    ) { innerPadding ->
        when (currentScreen) {
            // These three values can't normally be current while logged in, because the keyed
            // state starts at HOME; they are grouped with HOME to keep the when exhaustive.
            AppScreen.GET_STARTED,
            AppScreen.SIGN_UP,
            AppScreen.SIGN_IN,
            AppScreen.HOME -> {
                HomeScreen(
                    viewModel = viewModel,
                    onStartQuiz = { quiz ->
                        currentPlayingQuiz = quiz
                        viewModel.startQuiz(quiz, shuffle = true)
                        currentScreen = AppScreen.PLAY_QUIZ
                    },
                    onCreateQuiz = { currentScreen = AppScreen.CREATE_QUIZ },
                    onNavigateToProgress = { currentScreen = AppScreen.PROGRESS },
                    modifier = Modifier.padding(innerPadding)
                )
            }
            AppScreen.PROGRESS -> {
                // System back on the progress tab goes to HOME instead of leaving the app.
                BackHandler { currentScreen = AppScreen.HOME }
                ProgressScreen(
                    viewModel = viewModel,
                    onBack = { currentScreen = AppScreen.HOME },
                    modifier = Modifier.padding(innerPadding)
                )
            }
            AppScreen.CREATE_QUIZ -> {
                // Save and back both return to HOME; any saving is handled by the view model
                // through the screen.
                QuizCreateScreen(
                    viewModel = viewModel,
                    onBack = { currentScreen = AppScreen.HOME },
                    onSaveSuccess = { 
                        currentScreen = AppScreen.HOME 
                    },
                    modifier = Modifier.padding(innerPadding)
                )
            }
            AppScreen.PLAY_QUIZ -> {
                // The result screen reads the finished session from the shared view model, so play
                // state must not be reset on the way to QUIZ_RESULT.
                QuizPlayScreen(
                    viewModel = viewModel,
                    onQuizFinished = { currentScreen = AppScreen.QUIZ_RESULT },
                    onBack = { currentScreen = AppScreen.HOME },
                    modifier = Modifier.padding(innerPadding)
                )
            }
            AppScreen.QUIZ_RESULT -> {
                QuizResultScreen(
                    viewModel = viewModel,
                    onRetryQuiz = {
                        // Retry shuffled
                        currentPlayingQuiz?.let {
                            viewModel.startQuiz(it, shuffle = true)
                            currentScreen = AppScreen.PLAY_QUIZ
                        } ?: run {
                            // If no quiz was stored, there is nothing to replay, so the user goes
                            // home instead.
                            currentScreen = AppScreen.HOME
                        }
                    },
                    onGoToHome = {
                        viewModel.resetPlayState()
                        currentScreen = AppScreen.HOME
                    },
                    onGoToProgress = {
                        viewModel.resetPlayState()
                        currentScreen = AppScreen.PROGRESS
                    },
                    modifier = Modifier.padding(innerPadding)
                )
            }
        }
    }
}
