/*
 * Splash screen that hides the action bar and status bar, waits one second, then opens
 * MainActivity and finishes, or reveals a network notice layout when there is no connection. The
 * delayed check runs on a main-looper Handler. onDestroy removes the pending runnable so it cannot
 * fire after the screen is gone. Back presses are ignored, and onFinish closes the screen from a
 * view. Views are found once and kept in a per-activity cache.
 */
package com.sydatia.caigentan

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import com.sydatia.caigentan.free.R

class SplashActivity : BaseAdActivity() {
    lateinit var runnable:Runnable
    lateinit var handler: Handler
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The !! throws if the theme supplies no action bar.
        supportActionBar!!.hide()
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        }else{
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        runnable= Runnable {
            // Connectivity is checked when the runnable fires, not when it is created.
            if (isNetworkAvailable()){
                val intent=Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
            }else{
                var layout=getCachedView(R.id.layout_network)
                layout.visibility=View.VISIBLE
            }
        }
        handler= Handler(Looper.getMainLooper())
        handler.postDelayed(runnable,1000)
    }

    override fun onBackPressed() {
        // 스플래시 화면에서는 뒤로가기를 무시합니다.
    }

    override fun onDestroy() {
        super.onDestroy()
        // handler and runnable are assigned in onCreate; removing the callback here stops a late
        // start of MainActivity.
        handler.removeCallbacks(runnable)
    }

    /**
     * Takes a View so it can serve as a click callback; it closes only this activity.
     */
    fun onFinish(v: View){
        finish()

    }


    private val viewCache = HashMap<Int, View>()

    fun getCachedView(id:Int):View {
        // getOrPut stores the first findViewById result, and later calls return that view without
        // searching again.
        return viewCache.getOrPut(id){ findViewById(id)}
    }

    /**
     * Up to API 28 a connected active NetworkInfo counts. From API 29 an active network with a
     * cellular, Wi-Fi or Ethernet transport counts, and any other transport does not. Neither path
     * checks that the network actually reaches the internet.
     */
    private fun isNetworkAvailable(): Boolean {
        var result=false
        var cm =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        //API 28 버전 이하
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.P) {
            val networkInfo = cm.activeNetworkInfo
            if(networkInfo!=null) {
                if(networkInfo.isConnected) {
                    result = true
                }
            }
        }
        else { //API 29 버전 이상
            // A null capabilities result, such as when there is no active network, leaves result
            // false.
            val networkCapabilities = cm.getNetworkCapabilities(cm.activeNetwork)
            if(networkCapabilities!=null) {
                if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    result = true
                }
                else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    result = true
                }
                else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    result = true
                }
            }
        }
        return result
    }
}
