/*
 * Runs at process start: it publishes the instance through the companion property and initializes
 * Realm. On API 26+ it also creates the daily reminder notification channel, then records a
 * preference flag so later launches skip that step. It also owns one shared loading dialog.
 * showLoading creates the dialog over a live activity if none is showing and starts its frame
 * animation. dismissLoading hides it.
 */
package com.sydatia.caigentan

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialog
import androidx.preference.PreferenceManager
import com.sydatia.caigentan.free.R
import io.realm.Realm

class BaseApplication : Application() {

    /**
     * Only one loading dialog exists at a time, kept here so any screen can dismiss it.
     */
    private var loadingDialog: AppCompatDialog? = null

    fun dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog?.dismiss()
            }
        }
    }

    fun showLoading(activity: Activity?) {
        if (activity != null && !activity.isFinishing) {
            // A dialog that is already showing is reused, and only its animation start is repeated
            // below.
            if (loadingDialog == null || !loadingDialog!!.isShowing) {
                loadingDialog = AppCompatDialog(activity)
                loadingDialog?.setCancelable(false)
                loadingDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                loadingDialog?.setContentView(R.layout.progress_loading)
                loadingDialog?.show()
            }

            val imageView = loadingDialog?.findViewById<ImageView>(R.id.iv_frame_loading)
            // Requires the image's background to be an AnimationDrawable, otherwise this cast
            // throws.
            val frameAnimation = imageView?.background as AnimationDrawable

            // The animation is started through the view's queue rather than called directly.
            imageView.post(AnimationStarter(frameAnimation))
        }
    }

    companion object {
        /**
         * Assigned in onCreate. Reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var baseApplication : BaseApplication
            private set
    }

    override fun onCreate() {
        super.onCreate()
        baseApplication = this

        Realm.init(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The flag makes channel creation happen once per install, until app data is cleared.
            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isCreateDailyChanner", false)) {
                val dailyChannel = NotificationChannel(getString(R.string.daliy_noti_id), "Alarm", NotificationManager.IMPORTANCE_DEFAULT)


                dailyChannel.description = "Receive notification about our service's notice"
                dailyChannel.lightColor = Color.BLUE
                dailyChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

                val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(dailyChannel)

                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isCreateDailyChanner", true).apply()
            }
        }
    }
}
