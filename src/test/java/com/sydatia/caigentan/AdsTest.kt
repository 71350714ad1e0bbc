/*
 * Checks the ad paths under Robolectric: the loading dialog that MainActivity shows while its
 * interstitial loads, and how NativeAdViewHolder fills an ad row from a list of native ads.
 */
package com.sydatia.caigentan

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.sydatia.caigentan.c.NativeAdViewHolder
import com.sydatia.caigentan.free.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Test
    fun theLoadingDialogShowsUntilTheInterstitialAnswers() {
        // Only create runs first, so the dialog and its frame animation are checked before the
        // activity starts and resumes.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val frames = dialog.findViewById<ImageView>(R.id.iv_frame_loading).background as AnimationDrawable
        controller.start().resume().visible()
        // After idling, the frame animation has been started and the dialog is already closed.
        idle()
        assertTrue(frames.isRunning)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aNativeAdShowsItsContentAndTheAdPicksByPosition() {
        val main = startMain()
        val icon = ColorDrawable(0xFF00FF00.toInt())
        val ads = listOf(nativeAd("first", null), nativeAd("second", icon))
        val holder = NativeAdViewHolder(FrameLayout(main))
        val row = holder.itemView

        // With position 11 and 6 the holder binds the second ad, text and icon; with 17 it binds
        // the first.
        holder.bindItem(ads, holder, 11, 6, main)
        assertEquals("second", row.findViewById<TextView>(R.id.ad_headline).text)
        assertEquals("second body", row.findViewById<TextView>(R.id.ad_body).text)
        assertEquals("second action", row.findViewById<Button>(R.id.ad_call_to_action).text)
        assertSame(icon, row.findViewById<ImageView>(R.id.ad_icon).drawable)

        holder.bindItem(ads, holder, 17, 6, main)
        assertEquals("first", row.findViewById<TextView>(R.id.ad_headline).text)
        // An ad with no icon shows the bg_no_img drawable instead.
        assertEquals(R.drawable.bg_no_img, shadowOf(row.findViewById<ImageView>(R.id.ad_icon).drawable).createdFromResId)
    }

    /**
     * Fake ad whose body and action text derive from its headline; the icon wraps the drawable
     * only when one is given, else it is null.
     */
    private fun nativeAd(name: String, image: Drawable?) = object : UnifiedNativeAd() {
        override val headline = name
        override val body = "$name body"
        override val callToAction = "$name action"
        override val icon = image?.let { object : NativeAd.Image() { override val drawable = it } }
    }
}
