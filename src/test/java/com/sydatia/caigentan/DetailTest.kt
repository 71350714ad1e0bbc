/*
 * Drives ChaeDetailActivity with a two-chapter list: the header text built from a chapter's part
 * and index, swiping between neighbours with toasts at either end, and the favourite star, whose
 * state must survive opening a new screen for the same chapter.
 */
package com.sydatia.caigentan

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.sydatia.caigentan.free.R
import com.sydatia.caigentan.model.Chaegeundam.Chapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.ArrayList

@RunWith(RobolectricTestRunner::class)
class DetailTest {

    /**
     * The second entry has no 9 but index 2, and its header reads "후집 002", so the header uses
     * order and index, with the index padded to three digits.
     */
    private val chapters = arrayListOf(
        Chapter(3, "셋", "三", "셋째", 3, 1),
        Chapter(9, "아홉", "九", "아홉째", 2, 2),
    )

    private fun open(position: Int, list: ArrayList<Chapter> = chapters): ChaeDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ChaeDetailActivity::class.java)
            .putExtra("KEY_CHAE_LIST", list).putExtra("KEY_ITEM_POS", position)
        return Robolectric.buildActivity(ChaeDetailActivity::class.java, intent).setup().get()
    }

    private fun ChaeDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Sends down, three moves and up, 10 ms apart, along y 200; 50 to 300 is a 250 px rightward
     * fling in 40 ms, past the listener's 100 px and 100 px/s limits.
     */
    private fun ChaeDetailActivity.swipe(fromX: Float, toX: Float) {
        val view = findViewById<NestedScrollView>(R.id.scrollView)
        val start = SystemClock.uptimeMillis()
        for (step in 0..4) {
            val action = when (step) { 0 -> MotionEvent.ACTION_DOWN; 4 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10L, action, fromX + (toX - fromX) * step / 4, 200f, 0))
        }
    }

    /**
     * The filled and empty star must always be in opposite states; the check fails otherwise.
     */
    private fun ChaeDetailActivity.isFavourite(): Boolean {
        val saved = findViewById<ImageView>(R.id.select).visibility == View.VISIBLE
        assertEquals(saved, findViewById<ImageView>(R.id.unSelect).visibility == View.GONE)
        return saved
    }

    @Test
    fun showsTheChapterAndSwipesWalkTheList() {
        val detail = open(0)
        assertEquals("전집 003", detail.text(R.id.acb_title))
        assertEquals(listOf("셋", "三", "셋째"), listOf(detail.text(R.id.tv_title), detail.text(R.id.tv_ch), detail.text(R.id.tv_kr)))

        // A right swipe goes back; at the first chapter it only toasts and keeps the text and the
        // info line.
        detail.swipe(50f, 300f)
        assertEquals("첫 글입니다!", latestToast())
        assertEquals("셋", detail.text(R.id.tv_title))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.tv_info).visibility)

        detail.swipe(300f, 50f)
        assertEquals("후집 002", detail.text(R.id.acb_title))
        assertEquals("아홉째", detail.text(R.id.tv_kr))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tv_info).visibility)
        // Moving to another chapter starts an animation on the content block.
        assertTrue(detail.findViewById<View>(R.id.ll_content).animation != null)

        detail.swipe(300f, 50f)
        assertEquals("마지막 글입니다!", latestToast())
        detail.swipe(50f, 300f)
        assertEquals("셋", detail.text(R.id.tv_title))
    }

    @Test
    fun theStarSavesAndRemovesTheFavourite() {
        val detail = open(1)
        assertEquals(false, detail.isFavourite())
        detail.findViewById<View>(R.id.ivFavoritesToggle).performClick()
        assertEquals("즐겨찾기에 저장되었습니다!", latestToast())
        assertTrue(detail.isFavourite())
        // A fresh screen for the same chapter sees the saved state, while the other chapter stays
        // unsaved.
        assertTrue(open(1).isFavourite())
        assertEquals(false, open(0).isFavourite())

        detail.findViewById<View>(R.id.ivFavoritesToggle).performClick()
        assertEquals("즐겨찾기가 취소되었습니다!", latestToast())
        assertEquals(false, detail.isFavourite())
        assertEquals(false, open(1).isFavourite())
    }

    @Test
    fun removingDeletesEveryRowOfThatChapter() {
        open(1).findViewById<View>(R.id.ivFavoritesToggle).performClick()
        val twice = open(1)
        // Forcing the icons back to unsaved makes the next tap save the chapter a second time.
        twice.findViewById<ImageView>(R.id.select).visibility = View.GONE
        twice.findViewById<ImageView>(R.id.unSelect).visibility = View.VISIBLE
        twice.findViewById<View>(R.id.ivFavoritesToggle).performClick()

        val detail = open(1)
        // One removal must clear both stored rows, since reopening shows the chapter unsaved.
        detail.findViewById<View>(R.id.ivFavoritesToggle).performClick()
        assertEquals(false, open(1).isFavourite())
    }
}
