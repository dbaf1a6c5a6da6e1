// Stand-in for a phone (used by the device runner): runs MainActivity under Robolectric against the
// Gemini stand-in, prints the texts on screen and plays a steps file (-Dsteps=FILE).
package stubs.device

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.example.MainActivity
import java.io.File
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.gemini.GeminiStandIn

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class Device {
    @get:Rule val rule = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<MainActivity>

    companion object {
        private val gemini = GeminiStandIn()
        private val httpLog = java.util.logging.Logger.getLogger("okhttp3.OkHttpClient")

        @BeforeClass @JvmStatic fun startGemini() {
            System.setProperty("gemini.base.url", gemini.start())
            httpLog.level = java.util.logging.Level.WARNING
        }

        @AfterClass @JvmStatic fun stopGemini() = gemini.stop()
    }

    @Test fun run() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        settle()
        printScreen("start")
        val steps = System.getProperty("steps")?.takeIf { it.isNotBlank() } ?: return
        projectFile(steps).readLines().forEachIndexed { i, raw ->
            val line = raw.trim()
            if (line.isEmpty() || line.startsWith("#")) return@forEachIndexed
            try {
                step(line)
            } catch (e: Throwable) {
                fail("steps line ${i + 1}: \"$line\": ${e.message?.lineSequence()?.firstOrNull() ?: e}")
            }
            settle()
            printScreen("line ${i + 1}: $line")
        }
    }

    private fun step(line: String) {
        val command = line.substringBefore(' ')
        val arg = line.substringAfter(' ', "").trim()
        if (command != "restart" && closed()) error("the app is closed: restart opens it again")
        // The back step calls the activity's OnBackPressedDispatcher directly, so no back key
        // event passes through the window as it does on a phone.
        when (command) {
            "tap" -> tap(arg)
            "tag" -> click(find(hasTestTag(arg), true) ?: error("no node with tag $arg"))
            "type" -> {
                val tag = arg.substringBefore(' ')
                val node = find(hasTestTag(tag), false) ?: find(hasTestTag(tag), true) ?: error("no node with tag $tag")
                node.second.also { runCatching { it.performScrollTo() } }.performTextReplacement(arg.substringAfter(' ', ""))
            }
            "wait" -> rule.waitUntil(20_000) {
                rule.onAllNodes(hasText(arg, substring = true), true).fetchSemanticsNodes(false).isNotEmpty()
            }
            "pick" -> pick(arg)
            "back" -> scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            "restart" -> {
                scenario.close()
                scenario = ActivityScenario.launch(MainActivity::class.java)
            }
            "shot" -> shot(arg)
            "sleep" -> sleep(arg.toDoubleOrNull() ?: error("sleep takes a number of seconds"))
            else -> error("unknown step")
        }
    }

    private fun tap(text: String) {
        val target = find(hasText(text) and hasClickAction(), false) ?: run {
            val (node, _) = find(hasText(text), true) ?: error("no node with text $text")
            var n: SemanticsNode? = node
            while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
            val hit = n ?: node
            hit to rule.onNode(SemanticsMatcher("id ${hit.id}") { it.id == hit.id }, true)
        }
        click(target)
    }

    private fun click(target: Pair<SemanticsNode, SemanticsNodeInteraction>) {
        runCatching { target.second.performScrollTo() }
        target.second.performClick()
    }

    /** First node matching [matcher], scrolling lazy containers to it when it is not composed yet. */
    private fun find(matcher: SemanticsMatcher, unmerged: Boolean): Pair<SemanticsNode, SemanticsNodeInteraction>? {
        fun first() = rule.onAllNodes(matcher, unmerged).fetchSemanticsNodes(false).firstOrNull()
        val node = first() ?: run {
            val scrollables = rule.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes(false).size
            for (k in 0 until scrollables) {
                runCatching { rule.onAllNodes(hasScrollToNodeAction())[k].performScrollToNode(matcher) }
                rule.waitForIdle()
                if (first() != null) break
            }
            first()
        } ?: return null
        return node to rule.onNode(SemanticsMatcher("id ${node.id}") { it.id == node.id }, unmerged)
    }

    private fun pick(path: String) {
        val uri = Uri.fromFile(projectFile(path))
        var problem: String? = null
        scenario.onActivity { activity ->
            val shadow = shadowOf(activity)
            // No picker screen is shown: the activity's latest start-for-result request is
            // answered at once with RESULT_OK and a file Uri for the project file, whereas a real
            // Android document picker returns a content Uri that the user has chosen.
            val request = shadow.nextStartedActivityForResult
            if (request == null) problem = "no file picker is pending"
            else shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        problem?.let { error(it) }
    }

    /**
     * Lets [seconds] pass on the phone: the main looper's clock (Handler delays, the ViewModel's coroutines on
     * Dispatchers.Main) and Compose's main clock (effects, snackbars, animations) move on together, a frame at a time.
     */
    private fun sleep(seconds: Double) {
        var left = (seconds * 1000).toLong()
        while (left > 0) {
            val chunk = minOf(left, 16L)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(chunk))
            rule.mainClock.advanceTimeBy(chunk, ignoreFrameDuration = true)
            left -= chunk
        }
    }

    private fun shot(name: String) {
        val file = projectFile("target/$name.png")
        scenario.onActivity { activity ->
            val root = activity.window.decorView
            val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            // Only the activity's decor view is drawn into the bitmap, so system bars and dialogs
            // in other windows are missing from the image, unlike a phone's screenshot.
            root.draw(Canvas(bmp))
            file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("saved $file")
    }

    private fun settle() {
        repeat(4) {
            rule.waitForIdle()
            Thread.sleep(200)
        }
        rule.waitForIdle()
    }

    private fun closed(): Boolean {
        var finishing = true
        if (scenario.state != Lifecycle.State.DESTROYED) scenario.onActivity { finishing = it.isFinishing }
        return finishing
    }

    private fun printScreen(after: String) {
        println("--- screen after $after ---")
        if (closed()) return println("(the app was closed: restart opens it again)")
        val roots = rule.onAllNodes(isRoot(), true).fetchSemanticsNodes(false)
        if (roots.isEmpty()) println("(nothing on screen)")
        fun visit(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.text.isNotBlank()) println(it.text) }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.text.isNotBlank()) println(it.text) }
            node.children.forEach(::visit)
        }
        roots.forEach(::visit)
    }

    private fun projectFile(path: String): File =
        File(path).takeIf { it.isAbsolute } ?: File(System.getProperty("basedir") ?: ".", path).absoluteFile
}
