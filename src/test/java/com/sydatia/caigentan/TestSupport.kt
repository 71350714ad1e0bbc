/*
 * Robolectric test helpers that start MainActivity through its whole lifecycle, read preferences
 * and the latest toast, and read or tap a RecyclerView's rows. Work posted to the main looper runs
 * only when idle() drains it, so startMain does that before returning.
 */
package com.sydatia.caigentan

import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.sydatia.caigentan.free.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun prefs(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

/** The view the list's adapter makes and binds for position. */
fun RecyclerView.row(position: Int): View {
    val holder = adapter!!.createViewHolder(this, adapter!!.getItemViewType(position))
    adapter!!.bindViewHolder(holder, position)
    return holder.itemView
}

/** Each row a list shows: "전집 001 title" for a chapter, the headline for an ad row. */
fun RecyclerView.rows(): List<String> = (0 until adapter!!.itemCount).map { position ->
    val row = row(position)
    // Ids a row lacks are skipped, so each kind of row gives only its own texts.
    listOf(R.id.tv_order, R.id.tv_index_num, R.id.tv_title, R.id.ad_headline)
        .mapNotNull { row.findViewById<TextView>(it)?.text }.joinToString(" ")
}

/** Lays the list out tall enough for every row and taps the row at position. */
fun RecyclerView.tapRow(position: Int) {
    measure(0, 0)
    // A 4000-pixel-tall layout gives every row that fits a holder; a row below that height leaves
    // findViewHolderForAdapterPosition null and the tap throws.
    layout(0, 0, 480, 4000)
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

fun MainActivity.rows() = findViewById<RecyclerView>(R.id.rv_chae).rows()
