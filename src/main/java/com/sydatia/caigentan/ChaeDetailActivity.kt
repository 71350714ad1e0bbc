/*
 * Shows one chapter at a time from a list passed in the launching intent, with a favorite toggle
 * stored in Realm. Horizontal swipes on the scroll view move `position` through that list and call
 * `bindItem` again. Each bind may request an interstitial, fills the text views and checks Realm
 * for a favorite with the same `no`. It then sets the select and unSelect icons, and the toggle
 * later reads those icons as the current state. `realm` must be opened in `onCreate` before the
 * first bind, and it is closed in `onDestroy`.
 */
package com.sydatia.caigentan

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.core.widget.NestedScrollView
import com.sydatia.caigentan.free.R
import com.sydatia.caigentan.model.Chaegeundam.Chapter
import com.sydatia.caigentan.model.FavoriteRealm
import com.sydatia.caigentan.util.SwipeTouchListener
import com.google.android.gms.ads.AdView
import io.realm.Realm
import io.realm.RealmConfiguration
import java.util.Random

class ChaeDetailActivity : BaseAdActivity() {

    /**
     * Every favorite query and write in this class goes through this one instance.
     */
    private lateinit var realm: Realm
    var items: MutableList<Chapter> = mutableListOf()
    /**
     * The swipe handlers keep this within 0 until items.size by undoing any step that leaves the
     * list.
     */
    var position: Int = 0

    /**
     * Refreshes every field of the screen for the given chapter; it runs on the first display and
     * after each accepted swipe.
     */
    fun bindItem(item: Chapter) {
        // Load an ad Intersticial
        val random = Random()
        val number = random.nextInt(10) // 0 ~ 9
        if (number == 0) { // 10회 중 1회만 AdMob 광고

            loadInterstitial("ca-app-pub-0000000000000000/0000000000")
        }
        // Order 1 picks the first label and any other order the second; the index is zero-padded
        // to three digits, so order 1 with index 7 gives "전집 007".
        findViewById<TextView>(R.id.acb_title).text = if (item.order == 1) "전집 ${String.format("%03d", item.index)}" else "후집 ${String.format("%03d", item.index)}"
        findViewById<TextView>(R.id.tv_title).text = item.title
        findViewById<TextView>(R.id.tv_ch).text = item.ch
        findViewById<TextView>(R.id.tv_kr).text = item.kr

        // Any row with a matching `no` counts as favorited, including duplicates.
        val query = realm.where(FavoriteRealm::class.java)
        query.equalTo("no", item.no)
        val favorites = query.findAll()

        if (favorites.size >= 1) {
            findViewById<ImageView>(R.id.select).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.unSelect).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.select).visibility = View.GONE
            findViewById<ImageView>(R.id.unSelect).visibility = View.VISIBLE
        }
        // The listener is replaced on every bind so it captures the chapter now shown. The toggle
        // state comes from icon visibility, not from a new Realm lookup.
        findViewById<FrameLayout>(R.id.ivFavoritesToggle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Not yet favorited: copy the chapter's fields into a new FavoriteRealm inside a
                // manual transaction.
                if (findViewById<ImageView>(R.id.select).visibility == View.GONE && findViewById<ImageView>(R.id.unSelect).visibility == View.VISIBLE) {
                    realm.beginTransaction()
                    val favorite = realm.createObject(FavoriteRealm::class.java)
                    favorite.no = item.no
                    favorite.title = item.title
                    favorite.ch = item.ch
                    favorite.kr = item.kr
                    favorite.index = item.index
                    favorite.order = item.order
                    realm.commitTransaction()

                    findViewById<ImageView>(R.id.select).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.unSelect).visibility = View.GONE

                    val toast = Toast.makeText(this@ChaeDetailActivity, "즐겨찾기에 저장되었습니다!", Toast.LENGTH_LONG)
                    toast.show()
                } else {
                    // Deletes every stored row with this `no`, so duplicate entries are removed
                    // together.
                    val query = realm.where(FavoriteRealm::class.java)
                    query.equalTo("no", item.no)
                    val favorites = query.findAll()

                    val transaction = DeleteFavoritesTransaction(favorites)
                    realm.executeTransaction(transaction)

                    findViewById<ImageView>(R.id.select).visibility = View.GONE
                    findViewById<ImageView>(R.id.unSelect).visibility = View.VISIBLE

                    val toast = Toast.makeText(this@ChaeDetailActivity, "즐겨찾기가 취소되었습니다!", Toast.LENGTH_LONG)
                    toast.show()
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        applyWindowStyle()
        setContentView(R.layout.activity_chae_detail)

        // After a schema change the stored favorites are wiped instead of migrated.
        val config = RealmConfiguration.Builder()
        config.deleteRealmIfMigrationNeeded()
        realm = Realm.getInstance(config.build())

        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setCustomView(R.layout.favorite_action_bar)

        // The back control in the custom action bar simply closes this screen.
        findViewById<FrameLayout>(R.id.ivGoBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                finish()
            }
        })

        // The caller must pass a serializable list of Chapter, and a position inside it; a
        // missing position falls back to 0.
        items = intent.getSerializableExtra("KEY_CHAE_LIST") as MutableList<Chapter>
        position = intent.getIntExtra("KEY_ITEM_POS", 0)

        var item: Chapter
        var toast: Toast
        item = items[position]
        bindItem(item)

        // A right swipe steps back one chapter, and a left swipe steps forward one chapter.
        findViewById<NestedScrollView>(R.id.scrollView).setOnTouchListener(object : SwipeTouchListener(this) {

            override fun onSwipeRight() {

                // The step is taken first and undone if out of range. At position 0, a right swipe
                // gives -1, shows the toast and returns to 0.
                position--
                if (position < 0) {
                    toast = Toast.makeText(this@ChaeDetailActivity, "첫 글입니다!", Toast.LENGTH_SHORT)
                    toast.show()
                    position++
                } else {
                    // The info text is hidden once the user moves to another chapter.
                    if (findViewById<TextView>(R.id.tv_info).visibility == View.VISIBLE) {
                        findViewById<TextView>(R.id.tv_info).visibility = View.GONE
                    }
                    item = items[position]
                    bindItem(item)

                    val anim = AnimationUtils.loadAnimation(this@ChaeDetailActivity, R.anim.anim_left_swipe)
                    findViewById<RelativeLayout>(R.id.ll_content).startAnimation(anim)
                    // Each new chapter starts scrolled to the top.
                    findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
                }
            }

            override fun onSwipeLeft() {

                position++
                if (position > items.size - 1) {
                    toast = Toast.makeText(this@ChaeDetailActivity, "마지막 글입니다!", Toast.LENGTH_SHORT)
                    toast.show()
                    position--
                } else {
                    if (findViewById<TextView>(R.id.tv_info).visibility == View.VISIBLE) {
                        findViewById<TextView>(R.id.tv_info).visibility = View.GONE
                    }
                    item = items[position]
                    bindItem(item)

                    val anim = AnimationUtils.loadAnimation(this@ChaeDetailActivity, R.anim.anim_right_swipe)
                    findViewById<RelativeLayout>(R.id.ll_content).startAnimation(anim)
                    findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
                }
            }
        })

        val mAdView = findViewById<AdView>(R.id.bannerAD)
        loadBanner(mAdView)

        val screenHeightDp = getScreenHeightDp(this)
        // On screens taller than 720dp, the bottom margin in layout_linear's params is set to
        // 96dp, converted to pixels by dpToPx.
        if (screenHeightDp > 720) {
            var layoutParams = findViewById<LinearLayout>(R.id.layout_linear).getLayoutParams() as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = dpToPx(this, 96)
            findViewById<LinearLayout>(R.id.layout_linear).layoutParams
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the instance opened in onCreate; no bind or favorite click may run after this.
        realm.close()
    }
}
