/*
 * Posts the daily reminder notification when the scheduled alarm broadcast arrives, and bumps the
 * launcher badge count. onReceive builds a PendingIntent that opens SplashActivity. It passes that
 * intent to showNotification only while the "IsReceiveDaily" preference is true, which is the
 * default. The badge counter is a companion-object field, so it is shared across instances and
 * starts again from zero in a new process.
 */
package com.sydatia.caigentan

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.sydatia.caigentan.free.R
import me.leolin.shortcutbadger.ShortcutBadger

class AlarmReceiver : BroadcastReceiver() {

    /**
     * Uses the channel-aware builder on API 26+ and the compat builder below that. Both branches
     * post with id 0, so each new reminder replaces the previous one instead of stacking.
     */
    fun showNotification(context: Context, title: String, body: String, pendingIntent: PendingIntent) {
        val colorCode: Int = ContextCompat.getColor(context, R.color.white)
        val notification: Notification?

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the channel that BaseApplication creates, or the
            // notification is not shown on API 26+.
            val notificationBuilder = Notification.Builder(context, context.getString(R.string.daliy_noti_id))
                    .setContentTitle(title)
                    .setContentText(body)
                    .setColor(colorCode)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
            notification = notificationBuilder.build()

            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(0, notification)
        } else {
            // Pre-O devices have no channel importance, so the priority is set on the notification
            // itself here.
            notification = NotificationCompat.Builder(context)
                    .setColor(colorCode)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent)
                    .build()

            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(0, notification)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every alarm and
        // only refreshes its extras.
        val pendingIntent = PendingIntent.getActivity(context, 0, Intent(context, SplashActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT)

        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IsReceiveDaily", true)) {
            showNotification(context, context.getString(R.string.app_name), "하루의 3분 삶의 지혜가 담긴 동양고전 <채근담>", pendingIntent)
        }

        // Runs even when daily notifications are turned off, so the badge still grows by one per
        // alarm.
        increaseBadgeCount(context)
    }


    companion object {
        private var badgeCount = 0
        fun getBadgeCount(): Int {
            return badgeCount
        }
        fun setBadgeCount(count: Int) {
            badgeCount = count
        }

        // Increments the counter and shows it as the launcher badge
        private fun increaseBadgeCount(context: Context) {
            setBadgeCount(getBadgeCount() + 1)
            // Pushes the updated in-memory count to the launcher icon through ShortcutBadger.
            ShortcutBadger.applyCount(context, getBadgeCount())
        }
    }
}
