/*
 * Checks startup: BaseApplication creating the daily notification channel once, and SplashActivity
 * either opening the list after one second or showing a network notice that only its own button
 * closes.
 */
package com.sydatia.caigentan

import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.cardview.widget.CardView
import com.sydatia.caigentan.free.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    private fun oneSecond() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun applicationMakesTheDailyChannelOnce() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is BaseApplication)
        val manager = app.getSystemService(NotificationManager::class.java)
        assertNotNull(manager.getNotificationChannel(app.getString(R.string.daliy_noti_id)))
        // A preference flag records that the channel was made.
        assertTrue(prefs().getBoolean("isCreateDailyChanner", false))

        manager.deleteNotificationChannel(app.getString(R.string.daliy_noti_id))
        // Because the flag is already set, a second onCreate does not make the channel again.
        app.onCreate()
        assertNull(manager.getNotificationChannel(app.getString(R.string.daliy_noti_id)))
    }

    @Test
    fun withANetworkItOpensTheListAfterOneSecond() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash hides its action bar.
        assertFalse(splash.supportActionBar!!.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        // Nothing has started at 900 ms, before the one-second timer.
        assertNull(shadowOf(splash).peekNextStartedActivity())

        oneSecond()
        // By 1.9 s the list screen has started and the splash is finishing.
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withoutANetworkItShowsTheNoticeWhoseButtonCloses() {
        val app = RuntimeEnvironment.getApplication()
        // With no active network, the splash shows the notice card instead of starting anything.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        oneSecond()

        val card = splash.findViewById<CardView>(R.id.layout_network)
        assertEquals(View.VISIBLE, card.visibility)
        assertNull(shadowOf(splash).nextStartedActivity)
        splash.onBackPressed()
        // Back is ignored while the notice shows; only the card's button finishes the splash.
        assertFalse(splash.isFinishing)

        ((card.getChildAt(0) as ViewGroup).getChildAt(1) as Button).performClick()
        assertTrue(splash.isFinishing)
    }
}
