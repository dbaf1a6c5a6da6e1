package com.example

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.data.local.AppDatabase
import android.app.Application
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.rules.ActivityScenarioRule
import kotlinx.coroutines.flow.first
import org.robolectric.Shadows.shadowOf

/** The app under test. */
val app: Application get() = ApplicationProvider.getApplicationContext()

/**
 * Forgets the process-wide database, as a process restart does: the next getDatabase opens the
 * file again (and runs the repair pass when it exists). Also forgets lifecycle's process-wide
 * ViewModel factory, which would otherwise keep creating ViewModels for the previous test's app.
 */
fun restartDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        .apply { isAccessible = true }.set(null, null)
}

/** Runs the main looper until [condition] holds; Room works on its own threads meanwhile. */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** Waits until a node with [text] shows (Room and the ViewModel work in the background). */
fun AppRule.waitForText(text: String, substring: Boolean = false) = waitUntil(10_000) {
    onAllNodesWithText(text, substring = substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
}

fun AppRule.waitForTag(tag: String) = waitUntil(10_000) {
    onAllNodesWithTag(tag, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
}

/** Brings the first node matching [matcher] on screen, scrolling lazy lists to it if needed. */
fun AppRule.show(matcher: SemanticsMatcher): SemanticsNodeInteraction {
    waitUntil(10_000) {
        if (onAllNodes(matcher).fetchSemanticsNodes().isEmpty()) {
            val lists = onAllNodes(hasScrollToNodeAction())
            lists.fetchSemanticsNodes().indices.forEach { runCatching { lists[it].performScrollToNode(matcher) } }
        }
        onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    }
    return onAllNodes(matcher).onFirst().apply { runCatching { performScrollTo() } }
}

fun AppRule.type(tag: String, text: String) = show(hasTestTag(tag)).performTextReplacement(text)

fun AppRule.tapTag(tag: String) {
    show(hasTestTag(tag)).performClick()
    waitForIdle()
}

/** Clicks the clickable node that holds [text] (or whose own text contains it). */
fun AppRule.tapText(text: String) {
    show(hasClickAction() and (hasText(text, substring = true) or hasAnyDescendant(hasText(text, substring = true)))).performClick()
    waitForIdle()
}

/** From Get Started, signs in through the Log In screen. */
fun AppRule.signIn(userName: String, password: String) {
    tapTag("get_started_login_button")
    type("signin_username_input", userName)
    type("signin_password_input", password)
    tapTag("signin_submit_button")
}

/** Signs in and waits for Home. */
fun AppRule.signInToHome(userName: String, password: String) {
    signIn(userName, password)
    waitForTag("main_bottom_nav")
}

/** Waits until the first start's seed is in place (the app seeds in the background). */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun ComposeTestRule.awaitSeed() {
    val quizzes = AppDatabase.getDatabase(app, kotlinx.coroutines.GlobalScope).quizDao()
    waitUntil(10_000) { kotlinx.coroutines.runBlocking { quizzes.getAllQuizzesFlow().first().size } >= 4 }
}

/**
 * Starts the Gemini stand-in once per test JVM on the port that the build reserved: the build
 * passes that address to every test as gemini.base.url, which the app's client reads when first used.
 */
fun startGeminiStandIn() {
    if (System.getProperty("gemini.standin.started") != null) return
    val port = System.getProperty("gemini.base.url")!!.substringAfterLast(':').trimEnd('/').toInt()
    stubs.gemini.GeminiStandIn().start(port)
    System.setProperty("gemini.standin.started", "true")
}
