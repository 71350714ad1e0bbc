/*
 * Saves favourites through the detail screen's star, then checks FavoriteActivity's list: its
 * empty toast, saved order, ad slot and the chapter list handed to the detail screen.
 */
package com.sydatia.caigentan

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sydatia.caigentan.free.R
import com.sydatia.caigentan.model.Chaegeundam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavoriteTest {

    /** Saves each chapter with the detail screen's star. */
    private fun save(vararg nos: Int) {
        // Every chapter is in part 1 with index equal to no, so chapter 4 lists as "전집 004 제목4".
        val chapters = ArrayList(nos.map { Chaegeundam.Chapter(it, "제목$it", "原$it", "번역$it", it, 1) })
        for (position in chapters.indices) {
            val intent = Intent(RuntimeEnvironment.getApplication(), ChaeDetailActivity::class.java)
                .putExtra("KEY_CHAE_LIST", chapters).putExtra("KEY_ITEM_POS", position)
            Robolectric.buildActivity(ChaeDetailActivity::class.java, intent).setup().get()
                .findViewById<View>(R.id.ivFavoritesToggle).performClick()
        }
    }

    /**
     * Idling lets the list load finish before rows are read.
     */
    private fun open() = Robolectric.buildActivity(FavoriteActivity::class.java).setup().get().also { idle() }

    @Test
    fun noneSavedOnlyToasts() {
        open()
        assertEquals("즐겨찾기에 저장한 '채근담 내용'이 없습니다!", latestToast())
    }

    @Test
    fun listsTheSavedChaptersAndOpensTheTappedOne() {
        save(4, 8, 2, 6)
        val favorites = open()
        val list = favorites.findViewById<RecyclerView>(R.id.rvFavorite)
        // Rows keep saving order, and with four saved an ad slot sits after the third.
        assertEquals(listOf("전집 004 제목4", "전집 008 제목8", "전집 002 제목2", "No AD", "전집 006 제목6"), list.rows())

        list.tapRow(4)
        val intent = shadowOf(favorites).nextStartedActivity
        assertEquals(ChaeDetailActivity::class.java.name, intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf(4, 8, 2, 6), (intent.getSerializableExtra("KEY_CHAE_LIST") as List<Chaegeundam.Chapter>).map { it.no })
        // The tapped row 4 is chapter 6; the ad slot is left out of the passed list, so its
        // position is 3.
        assertEquals(3, intent.getIntExtra("KEY_ITEM_POS", -1))
    }

    @Test
    fun threeOrFewerGetNoAdRowAndBackCloses() {
        save(1, 2, 3)
        val favorites = open()
        // Three saved favourites give exactly three rows.
        assertEquals(3, favorites.findViewById<RecyclerView>(R.id.rvFavorite).rows().size)
        favorites.findViewById<View>(R.id.abs_back).performClick()
        assertTrue(favorites.isFinishing)
    }
}
