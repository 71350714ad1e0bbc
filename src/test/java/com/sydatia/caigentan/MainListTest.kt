/*
 * Checks MainActivity's chapter list: row order under each saved sort kind, where ad slots fall,
 * the intent a tap sends, double back to exit, the sort button's scroll behaviour, and the sort
 * screen's result and save checkbox. Rows are compared as text, with ad slots reading as the ad
 * value.
 */
package com.sydatia.caigentan

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sydatia.caigentan.free.R
import com.sydatia.caigentan.model.Chaegeundam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainListTest {

    /**
     * Row text expected for an ad slot.
     */
    private val ad = "No AD"

    @Test
    fun listsTheChaptersAscendingWithAnAdRowAfterEveryFive() {
        val main = startMain()
        val rows = main.rows()
        // Twelve chapters plus an ad slot after every five: rows 0-4 chapters, 5 ad, 6-10
        // chapters, 11 ad, 12-13 chapters, 14 in all.
        assertEquals(14, rows.size)
        assertEquals("전집 001 맑은 마음", rows[0])
        assertEquals(ad, rows[5])
        assertEquals("전집 006 남을 대함", rows[6])
        // 전집 fills rows 0-4, 6 and 7, so 후집 starts at row 8.
        assertEquals("후집 001 한가로움", rows[8])
        assertEquals(ad, rows[11])
        assertEquals("후집 005 하루의 반성", rows[13])
        val adRow = main.findViewById<RecyclerView>(R.id.rv_chae).row(5)
        // With no ad loaded, the slot shows a failure text and the bg_no_img icon.
        assertEquals("Failed to call up AD", adRow.findViewById<TextView>(R.id.ad_body).text)
        assertEquals(R.drawable.bg_no_img, shadowOf(adRow.findViewById<ImageView>(R.id.ad_icon).drawable).createdFromResId)
    }

    @Test
    fun followsTheSavedOrder() {
        // KEY_ORDER_KINDS 1 gives descending order: the last 후집 chapter comes first.
        prefs().edit().putInt("KEY_ORDER_KINDS", 1).commit()
        val descending = startMain().rows()
        assertEquals("후집 005 하루의 반성", descending[0])
        assertEquals("전집 001 맑은 마음", descending[13])

        prefs().edit().putInt("KEY_ORDER_KINDS", 2).commit()
        val shuffled = startMain().rows()
        // Shuffling moves only chapters; ad slots stay at 5 and 11 and the same rows appear.
        assertEquals(listOf(5, 11), shuffled.indices.filter { shuffled[it] == ad })
        assertEquals(descending.sorted(), shuffled.sorted())
    }

    @Test
    fun aTapOpensTheDetailWithChaptersOnly() {
        val main = startMain()
        main.findViewById<RecyclerView>(R.id.rv_chae).tapRow(6)

        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ChaeDetailActivity::class.java.name, intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val chapters = intent.getSerializableExtra("KEY_CHAE_LIST") as List<Chaegeundam.Chapter>
        // The detail list holds chapters only, so row 6, after one ad slot, becomes position 5.
        assertEquals((1..12).toList(), chapters.map { it.no })
        assertEquals(5, intent.getIntExtra("KEY_ITEM_POS", -1))
    }

    @Test
    fun backTwiceExitsAndOnceOnlyToasts() {
        val main = startMain()
        main.onBackPressed()
        // The first back press only warns; the second finishes.
        assertFalse(main.isFinishing)
        assertEquals("'뒤로'버튼을 한번 더 누르시면 종료됩니다.", latestToast())
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun theSortButtonHidesOnScrollDownAndShowsOnScrollUp() {
        val main = startMain()
        val list = main.findViewById<RecyclerView>(R.id.rv_chae)
        val fab = main.findViewById<FloatingActionButton>(R.id.fab_index_sort)
        list.scrollBy(0, 200)
        idle()
        // Scrolling down hides the sort button and scrolling up shows it again.
        assertTrue(fab.visibility != View.VISIBLE)
        list.scrollBy(0, -100)
        idle()
        assertEquals(View.VISIBLE, fab.visibility)
    }

    @Test
    fun theSortScreenReordersTheListAndSavesWhenAsked() {
        val main = startMain()
        main.findViewById<View>(R.id.fab_index_sort).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        // The sort screen is started for a result with request code 10.
        assertEquals(10, request.requestCode)

        val order = Robolectric.buildActivity(ChaeIndexOrderActivity::class.java, request.intent).setup().get()
        // The sort screen's radio buttons reflect the saved order, ascending by default.
        assertTrue(order.findViewById<RadioButton>(R.id.rb_ascending_order).isChecked)
        order.findViewById<RadioButton>(R.id.rb_descending_order).performClick()
        order.findViewById<CheckBox>(R.id.cb_save).isChecked = true
        order.findViewById<View>(R.id.ok).performClick()
        assertTrue(order.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(order).resultCode)
        // With the save box ticked, OK stores descending as 1 and returns it.
        assertEquals(1, prefs().getInt("KEY_ORDER_KINDS", 0))

        shadowOf(main).receiveResult(request.intent, shadowOf(order).resultCode, shadowOf(order).resultIntent)
        val rows = main.rows()
        assertEquals("후집 005 하루의 반성", rows[0])
        assertEquals(listOf(5, 11), rows.indices.filter { rows[it] == ad })
        // A new MainActivity also starts descending, showing the order was saved.
        assertEquals("후집 005 하루의 반성", startMain().rows()[0])
    }

    @Test
    fun cancelReturnsNothingAndKeepsTheOrder() {
        prefs().edit().putInt("KEY_ORDER_KINDS", 1).commit()
        val order = Robolectric.buildActivity(ChaeIndexOrderActivity::class.java, Intent()).setup().get()
        assertTrue(order.findViewById<RadioButton>(R.id.rb_descending_order).isChecked)
        order.findViewById<RadioButton>(R.id.rb_random_order).performClick()
        order.findViewById<View>(R.id.cancel).performClick()
        assertTrue(order.isFinishing)
        // Cancel returns RESULT_CANCELED with no data and leaves the saved order as it was.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(order).resultCode)
        assertNull(shadowOf(order).resultIntent)
        assertEquals(1, prefs().getInt("KEY_ORDER_KINDS", 0))
    }

    @Test
    fun anOrderChosenWithoutSaveIsReturnedButNotKept() {
        val order = Robolectric.buildActivity(ChaeIndexOrderActivity::class.java, Intent()).setup().get()
        order.findViewById<RadioButton>(R.id.rb_random_order).performClick()
        order.findViewById<View>(R.id.ok).performClick()
        assertEquals(2, shadowOf(order).resultIntent.getIntExtra("KEY_ORDER_KINDS", -1))
        // Without the save box, the chosen order 2 comes back in the result but the preference is
        // never written.
        assertFalse(prefs().contains("KEY_ORDER_KINDS"))
    }
}
