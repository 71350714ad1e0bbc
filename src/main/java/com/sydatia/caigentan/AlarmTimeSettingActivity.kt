/*
 * Opens a time picker over this activity as soon as it is created. The picked hour and minute are
 * saved to default preferences, confirmed with a toast, and the daily alarm is rescheduled through
 * AlarmScheduler. The activity closes either after a time is set or when the dialog goes away.
 */
package com.sydatia.caigentan

import android.app.TimePickerDialog
import android.os.Bundle
import android.widget.Toast
import androidx.preference.PreferenceManager
import com.sydatia.caigentan.free.R
import com.sydatia.caigentan.util.AlarmScheduler

class AlarmTimeSettingActivity : BaseAdActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_time_setting)

        // The 8:50 default matches the one BootReceiver uses when nothing is stored.
        val notiHour = PreferenceManager.getDefaultSharedPreferences(this).getInt("NOTI_HOUR", 8)
        val notiMinute = PreferenceManager.getDefaultSharedPreferences(this).getInt("NOTI_MINUTE", 50)

        val listener = TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("NOTI_HOUR", hourOfDay).apply()
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("NOTI_MINUTE", minute).apply()

            // Zero-pads the values, so hour 8 and minute 5 show as "08시 05분".
            val hourToString = String.format("%02d", hourOfDay)
            val minuteToString = String.format("%02d", minute)

            Toast.makeText(this, "${hourToString}시 ${minuteToString}분 설정", Toast.LENGTH_SHORT).show()

            // alarm schedule
            AlarmScheduler(this).schedule()

            finish()
        }

        // The last argument false makes the picker use a 12-hour display.
        var mTimePickerDialog = TimePickerDialog(this, listener, notiHour, notiMinute, false)
        mTimePickerDialog.setCanceledOnTouchOutside(false)
        mTimePickerDialog.show()

        // Cancelling or pressing back dismisses the dialog and finishes the activity without
        // saving anything.
        mTimePickerDialog.setOnDismissListener { finish() }
    }
}
