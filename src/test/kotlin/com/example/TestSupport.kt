package com.example

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.data.local.AppDatabase
import android.app.Application
import org.robolectric.Shadows.shadowOf

/** The app under test. */
val app: Application get() = ApplicationProvider.getApplicationContext()

/**
 * Forgets the process-wide database, as a process restart does: the next getDatabase opens the
 * file again (and runs the repair pass when it exists).
 */
fun restartDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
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
