package com.fenrevik.aiyum.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.meituan.mark.baseline.Mark
import com.meituan.passport.SwitchRunnable
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.AddNoteResultDTO
import com.fenrevik.aiyum.feature.ReddotManager
import com.fenrevik.aiyum.feature.note.NotePublishTask
import com.fenrevik.aiyum.feature.note.NoteSource
import com.fenrevik.aiyum.feature.note.PublishTaskManager
import com.fenrevik.aiyum.feature.push.PushGuide
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.page.feed.FeedFragment
import com.fenrevik.aiyum.page.feed.FeedSubFragment
import com.fenrevik.aiyum.page.finduser.FindUserFragment
import com.fenrevik.aiyum.page.home.HomeFeedFragment
import com.fenrevik.aiyum.page.home.adapter.FilterViewHolder
import com.fenrevik.aiyum.page.home.filter.FilterManager
import com.fenrevik.aiyum.page.me.MeFragment
import com.fenrevik.aiyum.page.publish.NotePublishActivity
import java.lang.ref.WeakReference

class MainActivity : AppCompatActivity(), ReddotManager.OnUnreadChangeListener, PublishTaskManager.PublishListener {
    companion object {
        @JvmField var isAlive: Boolean = false
        @JvmField var auroraStarted = false
    }
    lateinit var tabViews: Array<View>
    lateinit var tabIcons: Array<ImageView?>
    lateinit var tabLabels: Array<TextView?>
    lateinit var fragments: Array<Fragment?>
    private lateinit var fragmentManager: FragmentManager
    var currentTab = -1
    var tabController: FilterPopup? = null
    var intentHandled = false
    var lastBackPressTime: Long = 0
    @JvmField var redDot: TextView? = null
    var pendingRunnable: Runnable? = null
    var paused = false
    @JvmField var homeFilter: FilterManager? = null
    @JvmField var adapterRef = WeakReference<FilterViewHolder?>(null)
    @JvmField var lookupStarted = false
    @JvmField var pendingLocationConfirmation = false
    @JvmField var locationSelectionEnabled = false
    @JvmField var locationSelectionInFlight = false
    @JvmField var destroyCount: Long = 0
    val locationPickerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        locationSelectionInFlight = false
        if (result.resultCode == -1) {
            homeFilter!!.selectDefaultArea()
            adapterRef.get()?.refreshFilterViews()
        }
    }

    public fun confirmPendingLocation() {
        if (pendingLocationConfirmation && homeFilter != null && !lookupStarted && !isFinishing && !isDestroyed) {
            lookupStarted = true
            val reference = WeakReference<MainActivity?>(this)
            ThreadUtil.postToMainThread(MultiActionTask(reference, 0))
        }
    }

    public fun resetTabBar() {
      if (tabController != null) { tabController!!.dismissAll() }}
    fun setReddotListening(add: Boolean) {
        val notifier = ReddotManager.INSTANCE
        if (add) {
            notifier.addListener(this)
            notifier.scheduleRefresh()
            return
        }
        notifier.removeListener(this)
        notifier.handler.removeCallbacks(notifier.refreshRunnable)
    }

    fun selectTab(position: Int) {
        if (currentTab == position) {
            when (position) {
                0 -> {
                    val homeFragment = fragments[0]
                    if (homeFragment is HomeFeedFragment) {
                        var homeRv = homeFragment.recyclerView
                        if (homeRv != null) {
                            homeRv!!.smoothScrollToPosition(0)
                        }
                    }
                }
                1 -> {
                    val findUserFragment = fragments[1]
                    if (findUserFragment is FindUserFragment) {
                        val categoryIndex = findUserFragment.getCurrentCategoryId()
                        val swipeRefreshLayout = findUserFragment.swipeRefreshLayout
                        if (!swipeRefreshLayout.isRefreshing && !findUserFragment.viewModel.state.value.refreshingCategoryIndices.contains(categoryIndex)) {
                            var currentRecyclerView = findUserFragment.getCurrentRecyclerView()
                            if (currentRecyclerView != null) {
                                if (!currentRecyclerView!!.canScrollVertically(-1) && findUserFragment.getClampedScrollOffset() <= 0) {
                                    findUserFragment.swipeRefreshLayout.setRefreshing(true)
                                    findUserFragment.viewModel.requestPage(categoryIndex, true, false, false, true)
                                } else {
                                    currentRecyclerView!!.smoothScrollToPosition(0)
                                }
                            }
                        }
                    }
                }
                3 -> {
                    val feedFragment = fragments[3]
                    if (feedFragment is FeedFragment) {
                        val viewPager = feedFragment.viewPager
                        if (viewPager != null && feedFragment.adapter != null) {
                            val currentItem = viewPager!!.getCurrentItem()
                            if (currentItem >= 0 && currentItem < feedFragment.adapter!!.getCount()) {
                                val registeredFragment = feedFragment.adapter!!.getItem(currentItem)
                                if (registeredFragment is FeedSubFragment) {
                                    registeredFragment!!.scrollToTop()
                                }
                            }
                        }
                    }
                }
                4 -> {
                    val meFragment = fragments[4]
                    if (meFragment is MeFragment) {
                        val recyclerView = meFragment.recyclerView
                        if (recyclerView != null) {
                            val mainAdapter = meFragment.mainAdapter
                            if (mainAdapter != null && mainAdapter.contentCount + 3 > 0) {
                                recyclerView.smoothScrollToPosition(0)
                            }
                        }
                    }
                }
            }
            return
        }
        if (position == 2) {
            NotePublishActivity.start(this, NoteSource.HOME_PLUS, null, null, null)
            return
        }
         currentTab = position
        if (!isFinishing && !isDestroyed) {
            val transaction = fragmentManager.beginTransaction()
            for (fragment in fragments) {
                if (fragment != null && fragment.isAdded) {
                    transaction.hide(fragment)
                }
            }
            val fragment = fragments[position]
            if (fragment != null) {
                if (fragment.isAdded) {
                    transaction.show(fragment)
                } else {
                    transaction.add(R.id.fragment_container, fragment, null)
                }
            }
            transaction.commit()
            updateTabIcons(position)
        }
        updateTabIcons(position)
        ReddotManager.INSTANCE.fetchUnreadStatus()
    }

    fun updateTabIcons(position: Int) {
        for (i in tabViews.indices) {
            if (i != 2) {
                if (i == position) {
                    tabIcons[i]!!.setImageResource((
                         when (i) {
                            0 -> R.drawable.barhome1
                            1 -> R.drawable.barrecommend1
                            3 -> R.drawable.barfeed1
                             else -> R.drawable.barme1
                        }
                     ))
                     tabLabels[i]!!.setTextColor(getColor(R.color.primary_text))
                } else {
                    tabIcons[i]!!.setImageResource((
                         when(i){
                                 0 -> R.drawable.barhome0
                                1 -> R.drawable.barrecommend0
                                3 -> R.drawable.barfeed0
                                else -> R.drawable.barme0
                            }
                     ))
                     tabLabels[i]!!.setTextColor(-1727986138)
                }
            }
        }
    }
     public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            locationSelectionInFlight = savedInstanceState.getBoolean("locationSelectionInFlight")
            pendingLocationConfirmation = savedInstanceState.getBoolean("pendingLocationConfirmation")
        }
        setContentView(R.layout.activity_main)
        SystemBarUtils.setTransparentStatusBar(this)
        tabViews = arrayOf(findViewById(R.id.tab_home), findViewById(R.id.tab_recommender), findViewById(R.id.tab_plus), findViewById(R.id.tab_feed), findViewById(R.id.tab_me))
        tabIcons = arrayOf(findViewById(R.id.tab_home_icon), findViewById(R.id.tab_recommender_icon), findViewById(R.id.tab_plus_icon), findViewById(R.id.tab_feed_icon), findViewById(R.id.tab_me_icon))
        tabLabels = arrayOf(findViewById(R.id.tab_home_text), findViewById(R.id.tab_recommender_text), null, findViewById(R.id.tab_feed_text), findViewById(R.id.tab_me_text))
      val plusIcon = tabIcons[2]
      if (plusIcon != null) {
          Picasso.m(this).k("file:///android_asset/publish_button.webp").n(plusIcon, null, 3, null)
      }
      redDot = ReddotManager.createBadgeView()
      redDot!!.setTag("overflow_width_child")
        redDot!!.setVisibility(View.INVISIBLE)
     findViewById<FrameLayout?>(R.id.tab_me_icon_container)?.let { it ->
          val params = FrameLayout.LayoutParams(-2, -2)
          params.gravity = Gravity.START or Gravity.TOP
          params.topMargin = SizeUtils.dpToPx(18)
          redDot!!.setLayoutParams(params)
          it.addView(
                redDot)
         redDot!!.bringToFront()
            it.post(ViewLayoutTask(this, it, 0))
        }
        fragments = arrayOfNulls(5)
        fragments[0] = HomeFeedFragment()
        fragments[1] = FindUserFragment()
        fragments[2] = null
        fragments[3] = FeedFragment()
        fragments[4] = MeFragment().apply {
            useCompactHeader = true
            selectedTab = 0
            guestUserId = ""
            cityId = null
            cityName = null
        }
        fragmentManager = supportFragmentManager
        for (index in tabViews.indices) {
            tabViews[index].setOnClickListener(MainTabClickListener(this,index))
        }
        findViewById<View>(R.id.tab_plus).setOnLongClickListener(DraftListLongClickListener(this))
        val contentView = findViewById<ViewGroup>(android.R.id.content)
        tabController = FilterPopup(this, contentView)
        if (Mark.debug()) {
            findViewById<View>(R.id.debugPanel).visibility = View.VISIBLE
            findViewById<View>(R.id.testButton).setOnClickListener(
                com.meituan.passport.MultiPageClickListener(this, 2)
            )
            findViewById<View>(R.id.testButton).setOnLongClickListener(
                DebugPanelLongClickListener(this)
            )
        }
        isAlive = true
        selectTab(0)
        PublishTaskManager.instance.addListener(this)
        setReddotListening(true)
        if (!auroraStarted) {
            com.meituan.android.aurora.b_2.d.b(2)
            auroraStarted = true
        }
    }

    override fun onUnreadCountChanged(count: Int) {
        runOnUiThread(TabMeRefreshRunnable(this,count))
    }

    public override fun onDestroy() {
        super.onDestroy()
        if (tabController != null) {
            tabController!!.release()
            tabController = null
        }
        homeFilter = null
        destroyCount++
        isAlive = false
        val publishTaskManager = PublishTaskManager.instance
        synchronized(publishTaskManager) {
            PublishTaskManager.publishListeners.remove(this)
        }
        setReddotListening(false)
    }

    public override fun onPause() {
        super.onPause()
        paused = true
    }

    public override fun onResume() {
        super.onResume()
        if (!intentHandled) {
            intentHandled = true
            val nextPage = getIntent().getParcelableExtra<Uri>("nextPage")
            if (nextPage != null) {
                YumPortal.dispatch(this, nextPage)
            }
        }
        pendingRunnable?.let { it ->
            it!!.run()
            pendingRunnable = null
        }
        paused = false
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("locationSelectionInFlight", locationSelectionInFlight)
        outState.putBoolean("pendingLocationConfirmation", pendingLocationConfirmation)
        super.onSaveInstanceState(outState)
    }

    override fun startActivity(intent: Intent?, options: Bundle?) {
        val uri = intent!!.data
        // Location picker deep links are routed through the result launcher
        if (locationSelectionEnabled && uri != null && "iyum" == uri.getScheme() && "locationSelection" == uri.getHost()) {
            locationSelectionInFlight = true
            try {
                locationPickerLauncher.launch(intent!!)
                return
            } catch (e: RuntimeException) {
                locationSelectionInFlight = false
                throw e
            }
        }
        super.startActivity(intent, options)
    }

    override fun onStart(task: NotePublishTask) {
        if (!isFinishing && !isDestroyed && task!!.isNewNote() && task!!.getNoteSource() != NoteSource.POI) {
            val mc2ImHandler = SwitchRunnable(this,2)
            if (paused) {
                pendingRunnable = mc2ImHandler
            } else {
                mc2ImHandler!!.run()
            }
        }
    }

    override fun onSuccess(task: NotePublishTask, dto: AddNoteResultDTO) { PushGuide.show(this, PushGuide.Scene.PUBLISH) }
    override fun onCancel(task: NotePublishTask) {}

    override fun onBackPressed() {
        val time = System.currentTimeMillis()
        if (time - lastBackPressTime < 3000) {
            super.onBackPressed()
        } else {
            lastBackPressTime = time
            Toast.makeText(this, "再按一次退出鸭觅", Toast.LENGTH_SHORT).show()
        }
    }

}
