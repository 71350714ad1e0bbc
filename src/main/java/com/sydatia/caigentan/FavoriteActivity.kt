/*
 * Shows the chapters saved as favorites in Realm as a list, mixing in native ads, and opens the
 * detail screen for a tapped chapter. onCreate copies each stored FavoriteRealm record into a
 * Chapter, inserts placeholder ad slots into that list, hands the list and the shared nativeAds
 * list to MixedListAdapter, and then starts loading ads. Loaded ads are added to nativeAds, which
 * the adapter also holds, and the adapter is refreshed once the loader stops loading. The Realm
 * opened in onCreate is closed in onDestroy.
 */
package com.sydatia.caigentan

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydatia.caigentan.c.MixedListAdapter
import com.sydatia.caigentan.free.R
import com.sydatia.caigentan.model.Chaegeundam
import com.sydatia.caigentan.model.FavoriteRealm
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.kotlin.where
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class FavoriteActivity : BaseAdActivity(), MixedListAdapter.OnItemClickListener {

    /**
     * Number of native ads requested in a single loadAds call.
     */
    private val adRequestCount = 3
    private val adInterval =3
    private val adPeriod =4
    private lateinit var realm: Realm

    private var items:MutableList<Chaegeundam.Chapter> = mutableListOf()
    var nativeAds:MutableList<UnifiedNativeAd> = mutableListOf()
    lateinit var adapter:MixedListAdapter

    lateinit var adLoader: AdLoader

    /**
     * Grows the list by one placeholder per adInterval chapters and fills every index where i %
     * adPeriod equals adInterval. For example, 8 chapters give totalItems 10, so placeholders go
     * in at indexes 3 and 7. The range is fixed before the loop, so entries added during the loop
     * don't extend it.
     */
    private fun insertAdSlots(list: MutableList<Chaegeundam.Chapter>): MutableList<Chaegeundam.Chapter> {
        val totalItems = list.size + list.size / adInterval
        for (i in 0 until totalItems) {
            if (i % adPeriod == adInterval) {
                // Placeholder entry marking an ad slot
                list.add(i, Chaegeundam.Chapter(0, "", "", "", 0,0))
            }
        }
        return list
    }

    private fun loadNativeAds() {
        initAds()
        val builder = AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000")
        builder.forUnifiedNativeAd { ad ->
            // A native ad loaded successfully, check if the ad loader has finished loading
            // and if so, refresh the adapter.
            nativeAds.add(ad)
            // Each ad arrives separately, so the adapter is refreshed only once the whole batch
            // has finished.
            if (!adLoader.isLoading) {
                refreshAdapter()
            }
        }
        adLoader =
            builder
                .withAdListener(
                    object : AdListener() {
                        override fun onAdFailedToLoad(errorCode: Int) {
                            // A failure still refreshes the adapter, so ads that did load are
                            // shown.
                            if (!adLoader.isLoading) {
                                refreshAdapter()
                            }
                        }
                    }
                )
                .build()

        adLoader.loadAds(AdRequest.Builder().build(), adRequestCount)
    }

    fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }

    fun setupRecyclerView(list: List<Chaegeundam.Chapter>, nativeAds: List<UnifiedNativeAd>) {
        // Passing nativeAds itself, not a copy, lets ads added later reach the adapter through
        // notifyDataSetChanged.
        adapter = MixedListAdapter(this, list, nativeAds, adPeriod).apply { setOnItemClickListener(this@FavoriteActivity) }
        val rv = find<RecyclerView>(R.id.rvFavorite)
        rv.layoutManager = LinearLayoutManager(this)
        rv.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        rv.adapter = adapter
    }

    override fun onItemClick(item: Chaegeundam.Chapter, position: Int) {

        // Drops the placeholders (no == 0), so itemPos counts only real chapters in the list
        // passed to the detail screen.
        items = items.filter {
            it.no != 0
        }.toMutableList()
        val itemPos = items.indexOf(item)
        startActivity<ChaeDetailActivity>("KEY_CHAE_LIST" to items, "KEY_ITEM_POS" to itemPos)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowStyle()
        setContentView(R.layout.activity_favorite)

        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setCustomView(R.layout.custom_abs)

        find<TextView>(R.id.abs_title).text = "채근담 즐겨찾기"
        find<FrameLayout>(R.id.abs_back).setOnClickListener {
            finish()
        }

        // If the schema changes, the stored favorites are deleted instead of migrated.
        val config = RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build()
        realm = Realm.getInstance(config)

        val results = realm.where<FavoriteRealm>().findAll()
        if (results.size > 0) {
            for ((index, bean) in results.withIndex()) {
                items.add(index, Chaegeundam.Chapter(bean.no!!, bean.title!!, bean.ch!!, bean.kr!!, bean.index!!, bean.order!!))
            }
            // Ad slots are added only when there are more than three favorites.
            if (items.size > 3) items = insertAdSlots(items)
            // The adapter has to exist before loadNativeAds runs, because its callbacks call
            // refreshAdapter on the lateinit adapter.
            setupRecyclerView(items, nativeAds)
            loadNativeAds()
        }
        else{
            toast("즐겨찾기에 저장한 '채근담 내용'이 없습니다!")
        }
        loadBanner(find<AdView>(R.id.bannerAD))

        val screenHeight = getScreenHeightDp(this)
        // On screens taller than 720 dp, a 96 dp bottom margin is added to the list.
        if (screenHeight > 720) {
            val rvFavorite = find<RecyclerView>(R.id.rvFavorite)
            val rvFavoriteParams = rvFavorite.layoutParams as RelativeLayout.LayoutParams
            rvFavoriteParams.bottomMargin = dpToPx(this, 96)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        realm.close()
    }
}
