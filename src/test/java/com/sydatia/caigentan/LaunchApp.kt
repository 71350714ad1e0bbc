/*
 * Prints the rows of a cold start's main list, or fails when the splash screen starts nothing.
 */
package com.sydatia.caigentan

import android.os.Looper
import com.sydatia.caigentan.free.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start: does what Android does on a launcher tap, with Robolectric as the host. Robolectric
 * makes BaseApplication from the manifest; SplashActivity runs its 1 s timer and starts
 * MainActivity, whose list rows are printed. Run with `mvn -B test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {

    @Test
    fun launch() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advancing the main looper one second fires the splash timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val started = shadowOf(splash).nextStartedActivity ?: error("the splash opened nothing (no network?)")
        // Main is built from the intent the splash started, so it receives whatever that intent
        // carries.
        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        // Idling lets pending work fill the list before its rows are read.
        idle()

        val rows = main.rows()
        println("${main.getString(R.string.app_name)}: ${rows.size} rows")
        rows.forEach(::println)
    }
}
