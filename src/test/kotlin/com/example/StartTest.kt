/*
 * Checks where the app starts: without a stored session it opens on Get Started, and once
 * UserSessionStore holds the seeded student's id, a new launch goes straight to Home. The empty
 * compose rule is used because the test launches the activity itself, twice.
 */
package com.example

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import com.example.data.local.AppDatabase
import com.example.data.local.UserSessionStore
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val rule = createEmptyComposeRule()

    @After fun tearDown() = restartDatabase()

    @Test fun loggedOutStartShowsGetStartedAndARememberedSessionGoesStraightHome() {
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.onNodeWithText("Get Started").assertExists()
            // The seed is awaited during the first launch so the student row exists before it is
            // looked up.
            rule.awaitSeed()
        }
        val users = AppDatabase.getDatabase(app, GlobalScope).userDao()
        // The session is stored directly, with no sign-in through the UI.
        UserSessionStore(app).setLoggedInUserId(runBlocking { users.getUserByUsername("student")!!.id })

        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitUntil(10_000) { rule.onAllNodesWithTag("main_bottom_nav").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Get Started").assertDoesNotExist()
        }
    }
}
