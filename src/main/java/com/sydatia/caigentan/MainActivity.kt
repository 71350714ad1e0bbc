/*
 * Shows the chapters from a bundled JSON asset in a RecyclerView and inserts empty placeholder
 * chapters at fixed intervals as slots for native ads. It also hosts a navigation drawer with
 * store links, sharing, a feedback mail and settings screens. Chapters are ordered by a saved
 * preference at creation, and again when the ordering screen returns a result. Both paths strip
 * the old placeholders, sort, reinsert the slots, rebuild the adapter and then request native ads.
 * The ad callbacks call refreshAdapter, so the adapter must exist before loadNativeAds runs.
 */
package com.sydatia.caigentan

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import com.sydatia.caigentan.c.MixedListAdapter
import com.sydatia.caigentan.free.R
import com.sydatia.caigentan.model.Chaegeundam
import com.sydatia.caigentan.util.AlarmScheduler
import com.sydatia.caigentan.util.AssetLoader
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView

import org.jetbrains.anko.startActivity

/**
 * Receives row taps from the adapter through onItemClick and opens the detail screen.
 */
class MainActivity: BaseAdActivity(), MixedListAdapter.OnItemClickListener {

    /**
     * Rebuilt on every loadNativeAds call; its isLoading flag tells the ad callbacks when the
     * whole batch has finished.
     */
    lateinit var adLoader: AdLoader
    /**
     * Time in ms of the press that opened the exit window; starting at 0 means the first press can
     * only warn.
     */
    private var lastBackPressTime: Long = 0
    private var exitToast: Toast? = null
    lateinit var  drawerToggle: ActionBarDrawerToggle
    lateinit var  adapter: MixedListAdapter

    /**
     * Chapters in display order; while shown in the list it also holds the ad placeholders, marked
     * by no == 0.
     */
    private var chaeList: MutableList<Chaegeundam.Chapter> = mutableListOf()
    val orderRequestCode = 10
    var nativeAds: MutableList<UnifiedNativeAd> = mutableListOf()
    /**
     * Number of native ads requested in one batch.
     */
    private val adCount = 3
    /**
     * Chapters between two ad slots; adPeriod is one run of chapters plus its slot, so slots sit
     * where index % 6 == 5.
     */
    private val adSpacing = 5
    private val adPeriod = adSpacing + 1

    /**
     * Parses the asset with Gson into a Chaegeundam and returns its chapter list, with no
     * placeholders yet.
     */
    private fun loadChaeList(): MutableList<Chaegeundam.Chapter> {
        val chapterListJson = Gson().fromJson(AssetLoader.loadJson("json/contents.json",this@MainActivity), Chaegeundam::class.java)
        return chapterListJson.list
    }

    // inserts an empty placeholder item after every adSpacing items for native ads
    private fun insertAdSlots(list: MutableList<Chaegeundam.Chapter>): MutableList<Chaegeundam.Chapter> {
        // The range is fixed before the loop, covering the original items plus one slot per full
        // run. For 10 chapters, i runs 0..11: a placeholder goes in at 5, shifting chapters 5..9
        // to 6..10, and another at 11, which appends at the end.
        for (i in 0 until list.count() + (list.count() / adSpacing)) {
            if (i % adPeriod == adSpacing)
                // A no of 0 is what the filters elsewhere use to tell placeholders from real
                // chapters.
                list.add(i, Chaegeundam.Chapter(0,"","","",0,0))
        }
        return list
    }

    private fun loadNativeAds() {

        initAds()

        // A reload after a reorder replaces the earlier batch, so those ads are released first.
        nativeAds.forEach { it.destroy() }
        // Emptied in place rather than replaced, so the list object handed to setupRecyclerView
        // stays the same one.
        nativeAds.clear()
        val builder = AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_AD_UNIT_ID")

        // Runs once per delivered ad; the adapter is refreshed only when the loader reports the
        // batch is done, not after each ad.
        builder.forUnifiedNativeAd { ad ->
            nativeAds.add(ad)
            if (!adLoader.isLoading) {
                refreshAdapter()
            }
        }

        val adListener = object: AdListener() {
            // A failure also ends loading, so the list is still refreshed with whatever ads did
            // arrive.
            override fun onAdFailedToLoad(errorCode: Int) {
                if (!adLoader.isLoading) {
                    refreshAdapter()
                }
            }
        }

        builder.withAdListener(adListener)
        adLoader = builder.build()

        // Asks for up to adCount ads in one request; each one arrives through the
        // forUnifiedNativeAd callback.
        adLoader.loadAds(AdRequest.Builder().build(), adCount)

    }

    /**
     * Offers a store link to another app whose package id is built from appName, for example
     * "myungsim" gives the id ending in ".myungsim.free".
     */
    private fun showRecommendDialog(appName: String) {
        val builder = AlertDialog.Builder(this)

        builder.setTitle(getString(R.string.menu_paid_alert_title))
        builder.setMessage(getString(R.string.menu_recommend_alter_message))

        // Tries the market: URI first, which opens a store app if one is installed.
        builder.setPositiveButton("바로가기",DialogInterface.OnClickListener { dialogInterface, i ->
            val uri = Uri.parse("market://details?id=com.sydatia.$appName.free")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri);


            // With no activity for market: links, the same listing opens as an https page instead.
            try {
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.sydatia.$appName.free")))
            }
        })
        // Empty handler; the button only dismisses the dialog.
        builder.setNegativeButton("다음에",DialogInterface.OnClickListener { dialogInterface, i ->

        })

        val dialog = builder.create()
        dialog.show()
    }

    fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Exit needs two presses within 2000 ms. For example, a press at t=10,000 stores the time and
     * shows the toast. A press at 11,500 (≤ 12,000) then finishes the activity, while a press at
     * 12,500 would start a new window.
     */
    fun handleBackPress() {

        if (System.currentTimeMillis() > lastBackPressTime + 2000) {
            lastBackPressTime = System.currentTimeMillis()
            showBackPressToast()
            return
        }

        if (System.currentTimeMillis() <= lastBackPressTime + 2000) {
            finish()
            // exitToast is always set by then, because the first branch shows the toast before any
            // press can fall in the window.
            exitToast!!.cancel()
        }
    }

    /**
     * Builds a new adapter each call, so a reorder replaces the old one; adPeriod tells the
     * adapter where the ad slots fall.
     */
    fun setupRecyclerView(list: MutableList<Chaegeundam.Chapter>, nativeAds: MutableList<UnifiedNativeAd>) {
        adapter = MixedListAdapter(this, list, nativeAds, adPeriod).apply {
            setOnItemClickListener(this@MainActivity)
        }

        findViewById<RecyclerView>(R.id.rv_chae).apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            // Guards against stacking another divider when the list is rebuilt after a reorder.
            if (itemDecorationCount == 0) addItemDecoration(DividerItemDecoration(this@MainActivity, DividerItemDecoration.VERTICAL))
            adapter = this@MainActivity.adapter
        }
    }

    /**
     * Kept in exitToast so the exit press can cancel it instead of leaving it on screen after
     * finish().
     */
    fun showBackPressToast() {
        val toast = Toast.makeText(this,"'뒤로'버튼을 한번 더 누르시면 종료됩니다.",Toast.LENGTH_SHORT)
        exitToast = toast
        toast.show()
    }

    // listener for click recycler view
    override fun onItemClick(item: Chaegeundam.Chapter, position: Int) {
        // Drops the placeholders so the index matches the chapter-only list sent to the detail
        // screen. For example, the chapter at adapter position 7 sits after one slot and becomes
        // index 6.
        chaeList = chaeList.filter { it.no != 0 }.toMutableList()
        val itemIdx = chaeList.indexOf(item)
        startActivity<ChaeDetailActivity>(  "KEY_CHAE_LIST" to chaeList, "KEY_ITEM_POS" to itemIdx  )
    }


    // getting result after showed ChaeIndexOrderActivity
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results from the ordering screen started by the sort button, with request code 10,
        // are handled.
        if (requestCode == orderRequestCode && resultCode == Activity.RESULT_OK) {
            // A missing extra reads as 0, which means ascending order.
            val returnKindOrder = data!!.getIntExtra("KEY_ORDER_KINDS",0)

            // Placeholders must go before sorting; with no == 0 they would otherwise all sort to
            // the front, or be scattered by a shuffle.
            chaeList = chaeList.filter { it.no != 0 }.toMutableList()

            // 0 sorts by no ascending, 1 descending, 2 shuffles; any other value keeps the current
            // order.
            when (returnKindOrder) {
                0 -> { if (chaeList.size > 1) chaeList.sortBy { it.no } }
                1 -> { if (chaeList.size > 1) chaeList.sortByDescending { it.no } }
                2 -> chaeList.shuffle()
            }

            chaeList = insertAdSlots(chaeList)
            // The adapter is rebuilt before the ads reload, because the ad callbacks refresh this
            // new adapter.
            setupRecyclerView(chaeList, nativeAds)

            loadNativeAds()
        }

    }

    override fun onBackPressed() {
        handleBackPress()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowStyle()

        setContentView(R.layout.activity_main)

        // Raises the navigation view above its siblings so it is drawn on top and receives the
        // touches.
        findViewById<NavigationView>(R.id.navigationView).bringToFront()

        drawerToggle = ActionBarDrawerToggle(this,findViewById(R.id.drawerLayout), R.string.app_name, R.string.app_name)


        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Syncs the toolbar indicator with the drawer's current open or closed state.
        drawerToggle.syncState()
        findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(drawerToggle)

        /**
         * {@link MainActivity} for setting switch next to Menu item for daily alarm
         */

        val menu = findViewById<NavigationView>(R.id.navigationView).menu
        val nav_daily = menu.findItem(R.id.daliy_alarm)
        val dailyAlarmActionView = nav_daily.actionView
        val nav_paid = menu.findItem(R.id.paid)

        nav_paid.isVisible = true

        val dailyAlarmSwitch = dailyAlarmActionView.findViewById<SwitchCompat>(R.id.dailyAlarmSwitch)
        // The daily alarm counts as on until the user turns it off.
        val isDailyAlarmOn = PreferenceManager.getDefaultSharedPreferences(this@MainActivity).getBoolean("IsReceiveDaily", true)

        when(isDailyAlarmOn) {
            true -> nav_daily.setIcon(R.drawable.ic_turn_on_bell)
            false -> nav_daily.setIcon(R.drawable.ic_turn_off_bell)
        }

        dailyAlarmSwitch.isChecked = isDailyAlarmOn

        // Each toggle saves the preference and swaps the menu icon so the bell matches the switch.
        dailyAlarmSwitch.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    PreferenceManager.getDefaultSharedPreferences(this@MainActivity).edit().putBoolean("IsReceiveDaily", true).apply()
                    findViewById<NavigationView>(R.id.navigationView).menu.findItem(R.id.daliy_alarm).setIcon(R.drawable.ic_turn_on_bell)

                } else {
                    PreferenceManager.getDefaultSharedPreferences(this@MainActivity).edit().putBoolean("IsReceiveDaily", false).apply()
                    findViewById<NavigationView>(R.id.navigationView).menu.findItem(R.id.daliy_alarm).setIcon(R.drawable.ic_turn_off_bell)

                }
            }
        })

        // The fresh list has no placeholders, so it is sorted directly and only then given ad
        // slots.
        chaeList = loadChaeList()

        val kindOrder = PreferenceManager.getDefaultSharedPreferences(this).getInt("KEY_ORDER_KINDS", 0)
        when(kindOrder) {
            0 -> { if (chaeList.size > 1) chaeList.sortBy { it.no } }
            1 -> { if (chaeList.size > 1) chaeList.sortByDescending { it.no } }
            2 -> chaeList.shuffle()
        }


        chaeList = insertAdSlots(chaeList)

        // setupRecyclerView must precede loadNativeAds, since ad callbacks use the lateinit
        // adapter.
        setupRecyclerView(chaeList, nativeAds)
        loadNativeAds()

        /**
         * Go to specific content depending on the selected Menu item - {@link MainActivity}
         */

        findViewById<NavigationView>(R.id.navigationView)
            .setNavigationItemSelectedListener (object: NavigationView.OnNavigationItemSelectedListener {
                // Returning false at the end leaves the tapped item unmarked as selected in the
                // drawer.
                override fun onNavigationItemSelected(item: MenuItem): Boolean {

                    when (item.itemId) {

                        R.id.paid -> {

                            // showing dialog to go to Google Play Store
                            val paidDialogBuilder = AlertDialog.Builder(this@MainActivity)
                            paidDialogBuilder.setTitle(getString(R.string.menu_paid_alert_title))
                            paidDialogBuilder.setMessage(getString(R.string.menu_paid_alter_message))

                            paidDialogBuilder.setPositiveButton("바로가기",DialogInterface.OnClickListener { dialogInterface, i ->
                                val uri = Uri.parse("market://details?id=com.sydatia.caigentan.paid")
                                val goToMarket = Intent(Intent.ACTION_VIEW, uri);

                                try {
                                    startActivity(goToMarket)
                                } catch (e: ActivityNotFoundException) {
                                    startActivity(Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.sydatia.caigentan.paid")))
                                }
                            })
                            paidDialogBuilder.setNegativeButton("다음에",DialogInterface.OnClickListener { dialogInterface, i ->

                            })

                            val paidDialog = paidDialogBuilder.create()
                            paidDialog.show()
                        }

                        R.id.recom01 -> { showRecommendDialog("myungsim") }

                        R.id.recom02 -> { showRecommendDialog("idiombasic") }

                        // sharing with kakaoTalk
                        R.id.share -> {

                            val kakaoPack = "com.kakao.talk"
                            // A non-null launch intent means the package in kakaoPack is
                            // installed, so the share is sent only to that app.
                            if (packageManager.getLaunchIntentForPackage(kakaoPack) != null) {
                                val intent = Intent()
                                intent.action = Intent.ACTION_SEND
                                intent.type = "text/plain"
                                intent.setPackage(kakaoPack)
                                intent.putExtra(Intent.EXTRA_SUBJECT,
                                        " " + "\n")
                                intent.putExtra(Intent.EXTRA_TEXT,"삶의 지혜가 담긴 동양고전 <채근담>을 우리말로 번역한 앱" +
                                        "\n\n" +
                                        "\n" +
                                        "https://play.google.com/store/apps/details?id=$packageName")

                                startActivity(Intent.createChooser(intent,"공유"))

                            } else {
                                val kakao = AlertDialog.Builder(this@MainActivity)
                                kakao.setMessage("카카오톡 설치가 필요합니다.")
                                // With the app missing, the dialog links to its store listing,
                                // using the same market-then-https fallback.
                                kakao.setPositiveButton("설치",DialogInterface.OnClickListener { dialogInterface, i ->
                                    val uri = Uri.parse("market://details?id=" + kakaoPack)
                                    val goToMarket = Intent(Intent.ACTION_VIEW, uri);

                                    try {
                                        startActivity(goToMarket)
                                    } catch (e: ActivityNotFoundException) {
                                        startActivity(Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + kakaoPack)))
                                    }
                                })
                                kakao.create().show()
                            }
                        }

                        // report an error
                        R.id.email -> {
                            val email = Intent(Intent.ACTION_SEND)
                            with(email) {
                                type = "plain/Text"
                                val address = arrayOf("feedback@app.example")
                                putExtra(Intent.EXTRA_EMAIL, address)
                                putExtra(Intent.EXTRA_SUBJECT,
                                    "<'${getString(R.string.app_name)}' 오류 신고>")
                                putExtra(Intent.EXTRA_TEXT,
                                    "앱 버전 (AppVersion):1.0.1" + "\n" +
                                            "기기명 (Device):${Build.MODEL}" + "\n" +
                                            "안드로이드 OS (Android OS):${Build.VERSION.RELEASE}" + "\n" +
                                            "내용 (Content):" + "\n")
                                // This later assignment overrides the earlier type, so the intent
                                // goes out as message/rfc822.
                                type = "message/rfc822"
                            }
                            startActivity(email)
                        }

                        R.id.terms -> { startActivity<TermsActivity>() }

                        // go to fav contents
                        R.id.favorite -> { startActivity<FavoriteActivity>() }

                        R.id.time_setting -> { startActivity<AlarmTimeSettingActivity>() }

                    }
                    return false
                }
            })


        /**
         * with setting for banner, interstitial - {@link MainActivity}
         */

        val mAdView = findViewById<AdView>(R.id.bannerAD)
        loadBanner(mAdView)
        loadInterstitial("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID")

        // On screens taller than 720 dp, the list gets a 96 dp bottom margin.
        if (getScreenHeightDp(this@MainActivity) > 720) {
            val params = findViewById<RecyclerView>(R.id.rv_chae).layoutParams as RelativeLayout.LayoutParams
            params.bottomMargin = dpToPx(this@MainActivity, 48 + 48)
            findViewById<RecyclerView>(R.id.rv_chae).layoutParams
        }


        // Scrolling down (dy > 0) hides the sort button and scrolling up shows it; the visibility
        // checks skip calls when it is already in that state.
        findViewById<RecyclerView>(R.id.rv_chae).addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    if (findViewById<FloatingActionButton>(R.id.fab_index_sort).visibility == View.VISIBLE) {
                        findViewById<FloatingActionButton>(R.id.fab_index_sort).hide()
                    }
                }
                if (dy < 0) {
                    if (findViewById<FloatingActionButton>(R.id.fab_index_sort).visibility != View.VISIBLE) {
                        findViewById<FloatingActionButton>(R.id.fab_index_sort).show()
                    }
                }
            }
        })

        findViewById<FloatingActionButton>(R.id.fab_index_sort).setOnClickListener(
            object:View.OnClickListener{
                override fun onClick(v: View?) {
                    val orderActiviy = Intent(this@MainActivity, ChaeIndexOrderActivity::class.java)
                    // The request code ties this launch to the branch in onActivityResult that
                    // reorders the list.
                    startActivityForResult(orderActiviy,orderRequestCode)
                }
            })

        val alarmScheduler = AlarmScheduler(this)
        alarmScheduler.schedule()

        // Clears the launcher icon badge each time the activity is created.
        me.leolin.shortcutbadger.ShortcutBadger.removeCount(this)
        AlarmReceiver.setBadgeCount(0)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Lets the toggle open or close the drawer from the home button; its result is ignored and
        // the superclass still handles the item.
        drawerToggle.onOptionsItemSelected(item)

        return super.onOptionsItemSelected(item)
    }
}
