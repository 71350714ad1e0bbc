/*
 * Taps each item of MainActivity's navigation drawer and checks what it starts: the terms screen,
 * store links through a confirm dialog, KakaoTalk sharing, a feedback email and two in-app
 * screens. tap and dialogButton return the next recorded started activity, or null when nothing
 * was started.
 */
package com.sydatia.caigentan

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import com.sydatia.caigentan.free.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DrawerTest {

    /**
     * Built lazily, so each test gets its own MainActivity on first use.
     */
    private val main by lazy { startMain() }

    private fun tap(item: Int): Intent? {
        main.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(item, 0)
        return shadowOf(main).nextStartedActivity
    }

    /**
     * Presses the positive button of the latest AlertDialog and lets queued work run before
     * reading the started activity.
     */
    private fun dialogButton(): Intent? {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun termsShowsBothTextsWithLineBreaksAndBackCloses() {
        val intent = tap(R.id.terms)!!
        assertEquals(TermsActivity::class.java.name, intent.component!!.className)
        val terms = Robolectric.buildActivity(TermsActivity::class.java, intent).setup().get()
        val first = terms.findViewById<TextView>(R.id.termstext1).text.toString()
        val second = terms.findViewById<TextView>(R.id.termstext2).text.toString()
        // Each text opens with its heading and real line breaks, and no "#n#" marker remains in
        // either.
        assertTrue(first.startsWith("[이용약관]\n\n1. "))
        assertTrue(second.startsWith("[개인정보 처리방침]\n\n1. "))
        assertTrue(!first.contains("#n#") && !second.contains("#n#") && first != second)
        assertEquals("약관 및 정책", terms.findViewById<TextView>(R.id.abs_title).text)

        terms.findViewById<View>(R.id.abs_back).performClick()
        assertTrue(terms.isFinishing)
    }

    @Test
    fun storeItemsOpenTheMarketOrElseTheWebPage() {
        tap(R.id.paid)
        assertEquals("market://details?id=com.sydatia.caigentan.paid", dialogButton()!!.dataString)

        // checkActivities(true) makes an intent with no matching activity fail, so the market link
        // cannot open and the code must fall back to the https page, which the registered browser
        // handles.
        shadowOf(main.application).checkActivities(true)
        shadowOf(main.packageManager).addActivityIfNotPresent(ComponentName("web.browser", "Browser"))
        shadowOf(main.packageManager).addIntentFilterForActivity(ComponentName("web.browser", "Browser"),
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        tap(R.id.recom02)
        assertEquals("https://play.google.com/store/apps/details?id=com.sydatia.idiombasic.free", dialogButton()!!.dataString)
    }

    @Test
    fun shareGoesToKakaoTalkOrOffersItsInstall() {
        // Without KakaoTalk present the share item starts nothing and offers its store page
        // instead.
        assertEquals(null, tap(R.id.share))
        assertEquals("market://details?id=com.kakao.talk", dialogButton()!!.dataString)

        val kakao = ComponentName("com.kakao.talk", "com.kakao.talk.Main")
        shadowOf(main.packageManager).addActivityIfNotPresent(kakao)
        // Once a launcher activity exists for the package, sharing sends a chooser wrapping an
        // ACTION_SEND aimed at KakaoTalk whose text carries this app's package id.
        shadowOf(main.packageManager).addIntentFilterForActivity(kakao,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val chooser = tap(R.id.share)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.kakao.talk", send.`package`)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("com.sydatia.caigentan.free"))
    }

    @Test
    fun emailSendsAReportToTheFeedbackAddress() {
        val email = tap(R.id.email)!!
        assertEquals(Intent.ACTION_SEND, email.action)
        // The email uses the message/rfc822 type, and its body includes the version name, device
        // model and OS release.
        assertEquals("message/rfc822", email.type)
        assertEquals(listOf("feedback@app.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        val text = email.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains("1.0.1") && text.contains(android.os.Build.MODEL) && text.contains(android.os.Build.VERSION.RELEASE))
    }

    @Test
    fun favouritesAndTimeSettingOpenTheirScreens() {
        assertEquals(FavoriteActivity::class.java.name, tap(R.id.favorite)!!.component!!.className)
        // Both items open their screens directly, with no dialog.
        assertEquals(AlarmTimeSettingActivity::class.java.name, tap(R.id.time_setting)!!.component!!.className)
    }
}
