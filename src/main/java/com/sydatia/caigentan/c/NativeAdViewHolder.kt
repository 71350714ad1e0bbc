package com.sydatia.caigentan.c

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import b.g.d.a_2
import com.sydatia.caigentan.ViewIds
import com.sydatia.caigentan.free.R
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.formats.c_2
import com.google.android.gms.ads.formats.k

/**
 * Inflates the ad row and registers its child views with the ad view once per holder. Later binds
 * then only fill in content.
 */
open class NativeAdViewHolder (parent: ViewGroup) : RecyclerView.c0(
    LayoutInflater.from(parent.context).inflate(R.layout.item_admob_native_simple, parent, false)
){
    init {
        a.findViewById<UnifiedNativeAdView>(ViewIds.ad_view).headlineView = a.findViewById<TextView>(ViewIds.ad_headline)

        a.findViewById<UnifiedNativeAdView>(ViewIds.ad_view).bodyView = a.findViewById<TextView>(ViewIds.ad_body)

        a.findViewById<UnifiedNativeAdView>(ViewIds.ad_view).callToActionView = a.findViewById<Button>(ViewIds.ad_call_to_action)

        a.findViewById<UnifiedNativeAdView>(ViewIds.ad_view).iconView = a.findViewById<ImageView>(ViewIds.ad_icon)
    }
    fun bindItem(nativeAds:List<k>, holder: RecyclerView.c0, position: Int, adInterval:Int, context: Context){
        bindNativeAd(nativeAds,holder,position,adInterval,context)
    }
    fun bindNativeAd(nativeAds:List<k>, holder: RecyclerView.c0, position: Int, adInterval:Int, context: Context) {

        // adInterval must be positive, because zero throws ArithmeticException. Example:
        // adInterval 5 with 3 ads, position 17 gives 17/5=3 and 3%3=0, so the first ad. Positions
        // 0 to 4 all use ad 0.
        if (nativeAds.isNotEmpty()) {
            var interval=position / adInterval
            var currentIndex = interval % nativeAds.size
            if (nativeAds.size>currentIndex) {
                bindAdContent(nativeAds[currentIndex], holder)
            }
        } else {
            // An empty ad list shows fixed placeholder text instead.
            bindPlaceholder(holder, context)
        }
    }

    /**
     * A null nativeAd clears the three texts and shows the bg_no_img icon.
     */
    fun bindAdContent(nativeAd:k?, holder: RecyclerView.c0) {
        // 광고 콘텐츠를 각 뷰에 설정합니다.
        var adView=holder.a
        adView.findViewById<TextView>(ViewIds.ad_headline).text=nativeAd?.d();
        adView.findViewById<TextView>(ViewIds.ad_body).text=nativeAd?.b();
        adView.findViewById<Button>(ViewIds.ad_call_to_action).text=nativeAd?.c();

        // 광고 아이콘이 없을 경우 기본 아이콘을 설정합니다.
        val icon:c_2.b_2? = nativeAd?.e()
        if (icon == null) {
            adView.findViewById<ImageView>(ViewIds.ad_icon).setImageDrawable(a_2.c(adView.context, R.drawable.bg_no_img));
            adView.findViewById<ImageView>(ViewIds.ad_icon).visibility=View.VISIBLE
        } else {
            adView.findViewById<ImageView>(ViewIds.ad_icon).setImageDrawable(icon.a());
            adView.findViewById<ImageView>(ViewIds.ad_icon).visibility=View.VISIBLE
        }

        // 광고가 반환된 후 광고 뷰에 UnifiedNativeAd를 설정합니다.
        adView.findViewById<UnifiedNativeAdView>(ViewIds.ad_view).setNativeAd(nativeAd);
    }

    /**
     * Icon visibility is left as the last bind set it.
     */
    fun bindPlaceholder(holder: RecyclerView.c0, context: Context) {
        // 기본 또는 대체 텍스트를 사용하여 플레이스홀더 뷰를 설정합니다.
        var adView=holder.a
        adView.findViewById<TextView>(ViewIds.ad_headline).text="No AD";
        adView.findViewById<TextView>(ViewIds.ad_body).text="Failed to call up AD";
        adView.findViewById<Button>(ViewIds.ad_call_to_action).text="설치하기";
        adView.findViewById<ImageView>(ViewIds.ad_icon).setImageResource(R.drawable.bg_no_img);
    }
}
