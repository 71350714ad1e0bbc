/*
 * After the device boots, re-registers the daily repeating alarm that fires AlarmReceiver. It uses
 * the stored hour and minute, defaulting to 8:50, because registered alarms are cleared on reboot.
 */
package com.sydatia.caigentan

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import java.util.Calendar

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any other broadcast action is ignored.
        if (intent.action == "android.intent.action.BOOT_COMPLETED") {
            val hour = PreferenceManager.getDefaultSharedPreferences(context).getInt("NOTI_HOUR", 8)
            val minute = PreferenceManager.getDefaultSharedPreferences(context).getInt("NOTI_MINUTE", 50)

            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)

            val current = Calendar.getInstance()

            //만약 알람시간이 현재시간보다 과거라면 다음날 알람이 울리도록.
            if (current.after(calendar)) {
                // For example, if the device boots at 10:00 and 08:50 is stored, the first alarm
                // is set for 08:50 the next day.
                calendar.add(Calendar.DATE, 1)
            }

            val receiverIntent = Intent(context, AlarmReceiver::class.java)

            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // FLAG_CANCEL_CURRENT replaces any existing request-code-0 broadcast for
            // AlarmReceiver.
            val pendingIntent = PendingIntent.getBroadcast(context, 0, receiverIntent, PendingIntent.FLAG_CANCEL_CURRENT)

            // From API 19 on, repeating alarms are inexact, so delivery may drift from the exact
            // minute.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent)
        }
    }
}
