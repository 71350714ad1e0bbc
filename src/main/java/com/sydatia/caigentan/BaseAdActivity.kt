/*
 * Base activity that gives every screen shared helpers: ads through the Mobile Ads SDK, status bar
 * styling, dp and pixel conversion, and a loading indicator held by BaseApplication. initAds sets
 * a process-wide request configuration, so loadBanner and loadInterstitial both call it before
 * they request an ad. loadInterstitial shows the indicator first. Its listener then shows the ad
 * once it loads and dismisses the indicator when the ad opens or fails. The interstitial lives in
 * a single field that each call replaces.
 */
package com.sydatia.caigentan

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.sydatia.caigentan.free.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

open class BaseAdActivity:AppCompatActivity() {
    /**
     * lateinit, so it is unset until loadInterstitial runs; the listener reads this field, not a
     * local copy, when the ad loads.
     */
    private lateinit var mInterstitialAd:InterstitialAd


    fun loadBanner(adView: AdView) {
        initAds()
        adView.loadAd(com.google.android.gms.ads.AdRequest.Builder().build())
    }

    fun applyWindowStyle() {
        // API 30+ uses the insets controller and API 23 to 29 the legacy flag, both asking for
        // dark status bar icons; below 23 a theme is applied instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.decorView.windowInsetsController?.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
            } else {
                // Assignment replaces every other system UI flag already set on the decor view.
                getWindow().decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            setTheme(R.style.CustumTheme)
        }
    }
    fun dpToPx(context: Context, dp: Int): Int {
        // Truncates toward zero: 10 dp at density 2.625 gives 26.25, returned as 26 px.
        return (dp * context.resources.displayMetrics.density).toInt()
    }


    //取得屏幕集的高度
    fun getScreenHeightDp(context: Context):Int {
        var displayMetrics:DisplayMetrics=DisplayMetrics()
        var wm:WindowManager=context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(displayMetrics)
        // Rounds to nearest: a height of 1920 px at density 2.625 is 731.43, returned as 731 dp.
        return Math.round(displayMetrics.heightPixels / displayMetrics.density)
    }


    fun initAds() {
        val testDevices: MutableList<String> = ArrayList<String>()
        testDevices.add("YOUR_TEST_DEVICE_ID")

        val builder = RequestConfiguration.Builder()
        builder.setTestDeviceIds(testDevices)
        val configuration = builder.build()
        MobileAds.setRequestConfiguration(configuration)
    }
    /**
     * The loading indicator is shown first. Each listener path that calls dismissLoading
     * dismisses it again.
     */
    fun loadInterstitial(adId:String) {
        showLoading()
        initAds()
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.setAdUnitId(adId)
        mInterstitialAd.loadAd(com.google.android.gms.ads.AdRequest.Builder().build())
        mInterstitialAd.setAdListener(object: AdListener() {
            override fun onAdLoaded() {
                // The indicator stays up until onAdOpened dismisses it.
                mInterstitialAd.show()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                dismissLoading()
            }

            override fun onAdOpened() {
                dismissLoading()
            }

            // Nothing to undo on close, because the indicator was already dismissed when the ad
            // opened.
            override fun onAdClosed() {}

            override fun onAdLeftApplication() {}
        })
    }

    fun dismissLoading() {
        // Any exception from the application-level dismiss is swallowed, so listener callbacks
        // that call this do not throw from it.
        try {
            BaseApplication.baseApplication.dismissLoading()
        } catch (e: Exception) {
            // ignored
        }
    }


    fun showLoading() {
        // This activity is passed as the host the indicator is shown on.
        BaseApplication.baseApplication.showLoading(this)
    }

}
