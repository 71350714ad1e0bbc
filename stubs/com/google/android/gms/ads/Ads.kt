// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// registry here serves. Ad services are not rebuilt: there is no ad network behind it, so every
// request is answered "no fill" (error code 3), posted to the main looper as the real SDK answers
// later, and no ad is ever shown. Only the members this app calls.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import com.google.android.gms.ads.formats.UnifiedNativeAd

private fun answerNoFill(answer: (Int) -> Unit) {
    Handler(Looper.getMainLooper()).post { answer(AdRequest.ERROR_CODE_NO_FILL) }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}

open class AdListener {
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdLeftApplication() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
}

/** With no ad network there are no test devices to tell apart, so the configuration holds nothing. */
class RequestConfiguration private constructor() {
    class Builder {
        fun setTestDeviceIds(testDeviceIds: List<String>): Builder = this

        fun build() = RequestConfiguration()
    }
}

object MobileAds {
    fun setRequestConfiguration(configuration: RequestConfiguration) {}
}

/** A banner slot; with no fill it stays empty. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * The request is ignored here, unlike the SDK, whose AdView fetches an ad and reports the
     * result to its AdListener.
     */
    fun loadAd(request: AdRequest) {}
}

class InterstitialAd(context: Context) {
    private var adListener: AdListener? = null

    fun setAdUnitId(adUnitId: String) {}

    fun setAdListener(listener: AdListener) {
        adListener = listener
    }

    /** The listener that is set when the answer arrives hears it. */
    fun loadAd(request: AdRequest) {
        answerNoFill { adListener?.onAdFailedToLoad(it) }
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    fun show() {}
}

class AdLoader private constructor(private val adListener: AdListener?) {
    var isLoading = false
        private set

    fun loadAds(request: AdRequest, count: Int) {
        isLoading = true
        answerNoFill {
            isLoading = false
            adListener?.onAdFailedToLoad(it)
        }
    }

    class Builder(context: Context, adUnitId: String) {
        private var adListener: AdListener? = null

        /**
         * The listener is dropped, so no native ad ever reaches the app from here, unlike the SDK,
         * which calls it for each ad it loads.
         */
        fun forUnifiedNativeAd(listener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener): Builder = this

        fun withAdListener(listener: AdListener): Builder {
            adListener = listener
            return this
        }

        fun build() = AdLoader(adListener)
    }
}
