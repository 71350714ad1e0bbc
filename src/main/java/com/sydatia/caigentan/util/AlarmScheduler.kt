/*
 * Computes the next trigger time from the saved hour and minute and registers one daily RTC_WAKEUP
 * broadcast to AlarmReceiver.
 */
package com.sydatia.caigentan.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import com.sydatia.caigentan.AlarmReceiver
import java.util.Calendar

/**
 * Sets the daily repeating alarm for AlarmReceiver at the time saved by AlarmTimeSettingActivity
 * (8:50 when none is saved), starting tomorrow when that time has passed today.
 */
class AlarmScheduler(private val context: Context) {

    fun schedule() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, preferences.getInt("NOTI_HOUR", 8))
        calendar.set(Calendar.MINUTE, preferences.getInt("NOTI_MINUTE", 50))
        // Zeroing seconds and milliseconds makes the alarm fire on the exact minute rather than at
        // the current second.
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // Example: saved 8:50 and now 9:00, so today's time has passed and the first trigger
        // becomes 8:50 tomorrow.
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1)
        }

        // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent, so calling
        // schedule again leaves one alarm.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, Intent(context, AlarmReceiver::class.java), PendingIntent.FLAG_CANCEL_CURRENT)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent)
    }
}
