/*
 * View holder for native ad rows in the mixed list. Construction inflates the row and registers
 * the headline, body, call-to-action and icon views with the UnifiedNativeAdView. bindItem
 * forwards to bindNativeAd. That method picks one of the supplied ads from the row position and
 * adInterval, or fills placeholder text when no ads were supplied. bindAdContent writes the ad's
 * fields into the views and then hands the ad to the ad view. Because setNativeAd comes last, the
 * asset views already hold their content when it runs.
 */
package com.sydatia.caigentan.c

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sydatia.caigentan.free.R
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

open class NativeAdViewHolder (parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_admob_native_simple, parent, false)
){
    init {
        // Registration happens once per holder, and every later bind reuses it.
        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).headlineView = itemView.findViewById<TextView>(R.id.ad_headline)

        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).bodyView = itemView.findViewById<TextView>(R.id.ad_body)

        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).callToActionView = itemView.findViewById<Button>(R.id.ad_call_to_action)

        itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).iconView = itemView.findViewById<ImageView>(R.id.ad_icon)
    }
    fun bindItem(nativeAds:List<UnifiedNativeAd>, holder: RecyclerView.ViewHolder, position: Int, adInterval:Int, context: Context){
        bindNativeAd(nativeAds,holder,position,adInterval,context)
    }
    fun bindNativeAd(nativeAds:List<UnifiedNativeAd>, holder: RecyclerView.ViewHolder, position: Int, adInterval:Int, context: Context) {

        if (nativeAds.isNotEmpty()) {
            // Example: adInterval 5 and three ads. Position 12 gives 12/5 = 2 and 2 % 3 = 2, the
            // third ad. Position 17 gives 3 % 3 = 0, the first ad again. A zero adInterval throws
            // ArithmeticException here.
            var interval=position / adInterval
            var currentIndex = interval % nativeAds.size
            if (nativeAds.size>currentIndex) {
                bindAdContent(nativeAds[currentIndex], holder)
            }
        } else {
            // No ads means placeholder text; setNativeAd is not called on this path.
            bindPlaceholder(holder, context)
        }
    }

    fun bindAdContent(nativeAd:UnifiedNativeAd?, holder: RecyclerView.ViewHolder) {
        // 광고 콘텐츠를 각 뷰에 설정합니다.
        var adView=holder.itemView
        // With a null ad each text view is given null, which a TextView shows as empty.
        adView.findViewById<TextView>(R.id.ad_headline).text=nativeAd?.headline;
        adView.findViewById<TextView>(R.id.ad_body).text=nativeAd?.body;
        adView.findViewById<Button>(R.id.ad_call_to_action).text=nativeAd?.callToAction;

        // 광고 아이콘이 없을 경우 기본 아이콘을 설정합니다.
        val icon:NativeAd.Image? = nativeAd?.icon
        // The icon view is made visible in both branches, using bg_no_img when the ad has no icon.
        if (icon == null) {
            adView.findViewById<ImageView>(R.id.ad_icon).setImageDrawable(ContextCompat.getDrawable(adView.context, R.drawable.bg_no_img));
            adView.findViewById<ImageView>(R.id.ad_icon).visibility=View.VISIBLE
        } else {
            adView.findViewById<ImageView>(R.id.ad_icon).setImageDrawable(icon.drawable);
            adView.findViewById<ImageView>(R.id.ad_icon).visibility=View.VISIBLE
        }

        // 광고가 반환된 후 광고 뷰에 UnifiedNativeAd를 설정합니다.
        adView.findViewById<UnifiedNativeAdView>(R.id.ad_view).setNativeAd(nativeAd);
    }

    fun bindPlaceholder(holder: RecyclerView.ViewHolder, context: Context) {
        // 기본 또는 대체 텍스트를 사용하여 플레이스홀더 뷰를 설정합니다.
        var adView=holder.itemView
        // Only text and the icon image change; the registrations made in init stay as they are.
        adView.findViewById<TextView>(R.id.ad_headline).text="No AD";
        adView.findViewById<TextView>(R.id.ad_body).text="Failed to call up AD";
        adView.findViewById<Button>(R.id.ad_call_to_action).text="설치하기";
        adView.findViewById<ImageView>(R.id.ad_icon).setImageResource(R.drawable.bg_no_img);
    }
}
