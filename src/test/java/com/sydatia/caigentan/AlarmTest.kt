/*
 * Covers the daily notification end to end: the drawer switch and its preference, alarm scheduling
 * at the default, picked and post-boot times, and what AlarmReceiver posts and counts. nextAlarm
 * reads the shadow AlarmManager, so each test checks the alarm the app left scheduled.
 */
package com.sydatia.caigentan

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.navigation.NavigationView
import com.sydatia.caigentan.free.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTimePickerDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AlarmTest {

    /**
     * Getters fetch the application and services on each use, so they always reach the current
     * test's environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications get() = shadowOf(manager)

    /** The next daily alarm for AlarmReceiver, as hour and minute, checking it lies in the next day. */
    private fun nextAlarm(): Pair<Int, Int> {
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        // The operation must be a broadcast to AlarmReceiver, recovered from the saved intent of
        // its PendingIntent.
        assertEquals(AlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        val now = System.currentTimeMillis()
        // The first trigger lies within the next 24 hours, so a time already past today must have
        // rolled to tomorrow.
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY)
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        return at.get(Calendar.HOUR_OF_DAY) to at.get(Calendar.MINUTE)
    }

    @Test
    fun theDrawerSwitchTurnsTheDailyNotificationOffAndOn() {
        val main = startMain()
        val item = main.findViewById<NavigationView>(R.id.navigationView).menu.findItem(R.id.daliy_alarm)
        val switch = item.actionView!!.findViewById<SwitchCompat>(R.id.dailyAlarmSwitch)
        // Daily notifications start switched on with the ringing bell icon; each click flips the
        // IsReceiveDaily preference and swaps the icon.
        assertTrue(switch.isChecked)
        assertEquals(R.drawable.ic_turn_on_bell, shadowOf(item.icon).createdFromResId)

        switch.performClick()
        assertFalse(prefs().getBoolean("IsReceiveDaily", true))
        assertEquals(R.drawable.ic_turn_off_bell, shadowOf(item.icon).createdFromResId)
        switch.performClick()
        assertTrue(prefs().getBoolean("IsReceiveDaily", false))
        assertEquals(R.drawable.ic_turn_on_bell, shadowOf(item.icon).createdFromResId)
    }

    @Test
    fun mainSchedulesTheDailyAlarmAtTheDefaultTime() {
        startMain()
        assertEquals(8 to 50, nextAlarm())
    }

    @Test
    fun settingATimeSavesItReschedulesAndCloses() {
        val screen = Robolectric.buildActivity(AlarmTimeSettingActivity::class.java).setup().get()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        assertEquals(8, (shadowOf(picker) as ShadowTimePickerDialog).hourOfDay)
        assertEquals(50, (shadowOf(picker) as ShadowTimePickerDialog).minute)

        // A time five minutes ago forces the scheduler down its next-day branch, which the window
        // check in nextAlarm then confirms.
        val earlier = Calendar.getInstance().apply { add(Calendar.MINUTE, -5) }
        val hour = earlier.get(Calendar.HOUR_OF_DAY)
        val minute = earlier.get(Calendar.MINUTE)
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals(hour, prefs().getInt("NOTI_HOUR", -1))
        assertEquals(minute, prefs().getInt("NOTI_MINUTE", -1))
        // Both fields are zero-padded; a pick of 7:05 gives "07시 05분 설정".
        assertEquals(String.format("%02d시 %02d분 설정", hour, minute), latestToast())
        assertEquals(hour to minute, nextAlarm())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun cancellingTheTimeOnlyCloses() {
        val screen = Robolectric.buildActivity(AlarmTimeSettingActivity::class.java).setup().get()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(screen.isFinishing)
        // Cancelling writes no time and schedules no alarm.
        assertFalse(prefs().contains("NOTI_HOUR"))
        assertEquals(null, alarms.peekNextScheduledAlarm())
    }

    @Test
    fun afterBootTheAlarmKeepsTheSavedTime() {
        // commit writes synchronously, so the saved 21:07 is in place before the boot broadcast
        // reschedules.
        prefs().edit().putInt("NOTI_HOUR", 21).putInt("NOTI_MINUTE", 7).commit()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idle()
        assertEquals(21 to 7, nextAlarm())
    }

    @Test
    fun theAlarmPostsTheNotificationCountsTheBadgeAndMainClearsIt() {
        // The starting badge count is read rather than assumed, and the expected values are
        // offsets from it.
        val count = AlarmReceiver.getBadgeCount()
        AlarmReceiver().onReceive(app, Intent(app, AlarmReceiver::class.java))
        val notification = notifications.allNotifications.single()
        // The notification goes to the daily channel and its tap opens SplashActivity.
        assertEquals(app.getString(R.string.daliy_noti_id), notification.channelId)
        assertEquals(SplashActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        assertEquals(count + 1, AlarmReceiver.getBadgeCount())

        // With IsReceiveDaily off the receiver posts nothing but still raises the badge count.
        prefs().edit().putBoolean("IsReceiveDaily", false).commit()
        manager.cancelAll()
        AlarmReceiver().onReceive(app, Intent(app, AlarmReceiver::class.java))
        assertTrue(notifications.allNotifications.isEmpty())
        assertEquals(count + 2, AlarmReceiver.getBadgeCount())

        // Starting MainActivity resets the badge count to zero.
        startMain()
        assertEquals(0, AlarmReceiver.getBadgeCount())
    }
}
