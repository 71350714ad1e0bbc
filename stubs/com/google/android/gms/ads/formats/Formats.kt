// Stand-in for the native ad formats of the Google Mobile Ads SDK (play-services-ads), which no
// registry here serves. The stand-in network never fills, so only a test hands a UnifiedNativeAd
// in. Only the members this app calls.
package com.google.android.gms.ads.formats

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

abstract class NativeAd {
    abstract class Image {
        abstract val drawable: Drawable?
    }
}

abstract class UnifiedNativeAd : NativeAd() {
    abstract val headline: String?
    abstract val body: String?
    abstract val callToAction: String?
    abstract val icon: NativeAd.Image?

    /** The stand-in's ads hold nothing to release. */
    open fun destroy() {}

    fun interface OnUnifiedNativeAdLoadedListener {
        fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd)
    }
}

/** The frame that holds a native ad's views and the ad they show. */
class UnifiedNativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var iconView: View? = null

    /** With no ad network there are no clicks or impressions to report, so the ad is not kept. */
    fun setNativeAd(ad: UnifiedNativeAd?) {}
}
