/*
 * Builds a search results screen entirely in code: a top bar with a back button and a search field
 * that is tapped rather than typed into, a scrollable tab strip, a divider, and a ViewPager with
 * five child result fragments. onCreate reads the query, recommendation flag and search id from
 * the arguments. onCreateView builds the views, then the pager, then the tabs, then picks the
 * default tab. Tab and page selection both store the position in currentTab and schedule
 * applyQueryToCurrentTab on one shared main-thread handler. Page views, exits and clicks are
 * reported to StatisticsReporter with the keyword and, when present, the search id.
 */
package com.fenrevik.aiyum.page.search

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.app.MultiActionTask
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

class SearchResultFragment : Fragment(), SearchRefreshable, StatisticsPage {

    companion object {

        /**
         * Generated once when the class loads and assigned to the pager, so every instance uses
         * the same id in this process and getFragmentTag can rebuild the tags the pager adapter
         * gave its fragments.
         */
        @JvmStatic
        val PAGER_ID: Int = View.generateViewId()

        /**
         * 更新Tab样式
         */
        @JvmStatic
        fun updateTabStyle(fragment: SearchResultFragment, tab: TabLayout.Tab, selected: Boolean) {

            // Relies on the layout built by createTabView: a LinearLayout whose child 0 is the
            // title TextView and child 1 the indicator ImageView. Any other custom view, or none,
            // fails the safe casts and is left unchanged. The indicator is hidden with alpha 0
            // rather than removed, so the tab keeps its height when the selection changes.
            tab.customView?.let { view ->
                
                val viewGroup = view as? LinearLayout
                viewGroup?.let { group ->
                    
                    // 更新文本
                    (group.getChildAt(0) as? TextView)?.let { tv ->
                        
                        tv.setTextColor(fragment.requireContext().getColor(if (selected) R.color.black else R.color.gray_text))
                        TextStyleUtil.applyTextStyle(tv, 30, if (selected) 500 else 400)
                    }
                    
                    // 更新指示图片
                    (group.getChildAt(1) as? android.widget.ImageView)?.let { searchSepar ->
                        
                        searchSepar.alpha = if (selected) 1f else 0f
                    }
                }
            }
        }

        /**
         * 追踪tab点击
         */
        @JvmStatic
        fun trackTabClick(fragment: SearchResultFragment, tabName: String) {
            // The keyword is always sent, even when empty, while search_id is added only when
            // non-empty, so the event carries two or three entries.
            val params = hashMapOf<String, Any>()
            params["tab_name"] = tabName
            params["keyword"] = fragment.query
            if (fragment.searchId.isNotEmpty()) {
                params["search_id"] = fragment.searchId
            }
            StatisticsReporter.reportPageEvent(fragment, "b_yum_x62cz68u_mc", params, false)
        }
    }

    /**
     * Tab布局
     */
    var tabLayout: TabLayout? = null

    /**
     * 页面容器
     */
    var viewPager: ViewPager? = null

    /**
     * 是否有推荐
     */
    var hasRecommendations = false

    /**
     * 全部结果Fragment
     */
    var allResultsFragment: SearchResultAllFragment? = null

    /**
     * 餐厅Fragment
     */
    var restaurantFragment: SearchResultPoiFragment? = null

    /**
     * 专辑Fragment
     */
    var albumFragment: SearchResultAlbumFragment? = null

    /**
     * 用户列表Fragment
     */
    var userFragment: SearchResultUserFragment? = null

    /**
     * 小伙伴推荐Fragment
     */
    var recommendFragment: SearchResultRecommendFragment? = null

    /**
     * 当前tab
     */
    var currentTab: Int = 0

    /**
     * 搜索关键字
     */
    var query = ""

    /**
     * 搜索ID
     */
    var searchId: String = ""

    /**
     * 延迟执行Handler
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * 构建内容视图
     */
    fun createContentView(): View {
        
        // Used only by onCreateView, and it must run before setupViewPager and setupTabLayout
        // because it assigns the tabLayout and viewPager fields that they read.
        val context = requireContext()
        
        // 根容器
        val root = LinearLayout(context).apply {
            
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(context.getColor(R.color.white))
        }
        
        // 顶部区域
        val topBar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                
                topMargin = SizeUtils.toPx(33)
            }
            setBackgroundColor(context.getColor(R.color.white))
            gravity = Gravity.CENTER_VERTICAL
        }
        root.addView(topBar)
        
        // 返回按钮
        val backBtn = ImageView(context).apply {
            
            setImageResource(R.drawable.navi_back)
            contentDescription = "返回"
            isClickable = true
            isFocusable = true
            // Resolves the theme's borderless selectable background so the back button shows a
            // press ripple that is not clipped to its bounds.
            val outTypedValue = android.util.TypedValue()
            context.theme.resolveAttribute(
                android.R.attr.selectableItemBackgroundBorderless, 
                outTypedValue, true
            )
            setBackgroundResource(outTypedValue.resourceId)
            layoutParams = LinearLayout.LayoutParams(SizeUtils.toPx(60), SizeUtils.toPx(60)).apply {
                
                leftMargin = SizeUtils.toPx(30)
            }
            // The click is handled by a listener built from this fragment and a numeric code.
            setOnClickListener(com.meituan.android.yoda.fragment.face.FaceActionClickListener(this@SearchResultFragment, 13))
        }
        topBar.addView(backBtn)
        
        // 搜索栏
        val searchBar = EditText(context).apply {
            
            setBackgroundResource(R.drawable.bg_search_input)
            hint = context.getString(R.string.search_hint)
            setTextColor(context.getColor(R.color.black))
            setHintTextColor(context.getColor(R.color.gray_text))
            setPadding(SizeUtils.toPx(28), 0, SizeUtils.toPx(28), 0)
            gravity = Gravity.CENTER_VERTICAL
            // With focus disabled, the field cannot take keyboard input here, and a tap only
            // triggers the click listener set below.
            isFocusable = false
            isClickable = true
            inputType = InputType.TYPE_CLASS_TEXT
            stateListAnimator = null
            // A width of 0 with weight 1 lets the search field fill all the horizontal space left
            // after the 60-unit back button and the margins.
            layoutParams = LinearLayout.LayoutParams(0, SizeUtils.toPx(70)).apply {
                
                weight = 1f
                leftMargin = SizeUtils.toPx(10)
                rightMargin = SizeUtils.toPx(30)
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.toPx(30).toFloat())
            // query has already been read from the arguments in onCreate, so the field shows the
            // keyword being searched.
            setText(query)
            setOnClickListener(com.meituan.passport.ActionClickListener4(this@SearchResultFragment, 15))
        }
        topBar.addView(searchBar)
        
        // Tab布局
        tabLayout = TabLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.toPx(68)
            ).apply {
                topMargin = SizeUtils.toPx(30)
            }
            setBackgroundColor(context.getColor(R.color.white))
            setTabTextColors(context.getColor(R.color.gray_text), context.getColor(R.color.black))
            // The built-in indicator is hidden because each tab draws its own indicator image in
            // createTabView.
            setSelectedTabIndicatorHeight(0)
            setTabRippleColor(null)
            setTabIndicatorFullWidth(false)
            tabMode = TabLayout.MODE_SCROLLABLE
            tabGravity = TabLayout.GRAVITY_FILL
        }
        root.addView(tabLayout)
        
        // 分割线
        val divider = View(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1
            )
            setBackgroundColor(context.getColor(R.color.separateLine))
        }
        root.addView(divider)
        
        // ViewPager
        viewPager = ViewPager(context).apply {
            // The pager needs a view id because FragmentPagerAdapter puts the container id into
            // each child fragment's tag and uses it for its transactions.
            id = PAGER_ID
            // Height 0 with weight 1 makes the pager fill whatever vertical space remains below
            // the top bar, tabs and divider.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
            ).apply {
                weight = 1f
            }
        }
        root.addView(viewPager)
        
        return root
    }
    
    /**
     * tab自定义view
     */
    fun createTabView(title: String, selected: Boolean): LinearLayout {
        
        // The text style here matches the one updateTabStyle applies, so tabs restyled later look
        // the same as tabs created selected or unselected. The child order, text first and image
        // second, is the contract updateTabStyle depends on.
        return LinearLayout(requireContext()).apply {
            
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            
            // 标题
            val tv = TextView(context).apply {
                
                text = title
                setTextColor(context.getColor(if (selected) R.color.black else R.color.gray_text))
                TextStyleUtil.applyTextStyle(this, 30, if (selected) 500 else 400)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 
                    SizeUtils.toPx(42)
                ).apply {
                    topMargin = SizeUtils.toPx(10)
                }
            }
            // 测量
            tv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // The title is measured with no limits before layout to find its natural width, so the
            // indicator below can be made exactly as wide as the text.
            val width = tv.measuredWidth
            addView(tv)
            
            // 指示图片
            val searchSepar = ImageView(context).apply {
                
                // If measuring gives 0, for example for an empty title, the indicator falls back
                // to WRAP_CONTENT instead of being zero-width.
                layoutParams = LinearLayout.LayoutParams(
                    if (width > 0) width else ViewGroup.LayoutParams.WRAP_CONTENT,
                    SizeUtils.toPx(18)
                ).apply {
                    // The negative top margin pulls the indicator up so it overlaps the bottom of
                    // the title, and FIT_XY below stretches the drawable to the measured width.
                    topMargin = -SizeUtils.toPx(8)
                    bottomMargin = SizeUtils.toPx(6)
                }
                setImageResource(R.drawable.search_separ)
                scaleType = ImageView.ScaleType.FIT_XY
                alpha = if (selected) 1f else 0f
            }
            addView(searchSepar)
        }
    }
    
    /**
     * 根据位置获取Fragment tag
     */
    fun getFragmentTag(index: Int): String {
        // Matches FragmentPagerAdapter's "android:switcher:<viewId>:<itemId>" naming, where the
        // item id is the position by default. For example, index 3 gives the tag of the user
        // fragment the adapter added earlier.
        return "android:switcher:$PAGER_ID:$index"
    }

    override fun getValLab(): Map<String, Any>? {

            val params = hashMapOf<String, Any>()

            if (searchId.isNotEmpty()) {

                params["search_id"] = searchId
            }

            // Without a search id this returns null rather than an empty map. With id "abc" it
            // returns {"custom": {"search_id": "abc"}}.
            return if (params.isEmpty()) null else mapOf("custom" to params)
    }

    override fun getCid(): String {

        return "c_yum_1lgvi40v"
    }

    override fun isTrackingEnabled(): Boolean {

        return false
    }

    /**
     * 初始化搜索参数
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If there are no arguments, or a key is missing, the defaults stay: an empty query,
        // false, and an empty search id.
        arguments?.let {

            query = it.getString("query", "")
            hasRecommendations = it.getBoolean("has_recommendations", false)
            searchId = it.getString("ocean_search_id", "")
        }
    }

    /**
     * 创建视图
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: android.view.ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // The order is required. The pager needs an adapter before setupWithViewPager can create
        // tabs, and selectDefaultTab needs those tabs. setupViewPager and setupTabLayout catch
        // their own errors, so this fallback text view mostly covers failures in createContentView
        // or selectDefaultTab.
        return try {

            val contentView = createContentView()
            setupViewPager()
            setupTabLayout()
            // 选择默认tab
            selectDefaultTab()

            contentView
        } catch (e: Exception) {

            LogHelper.log("SearchResultFragment", "创建视图失败: ${e.message}")
            TextView(requireContext()).apply {

                text = "页面加载失败，请重试"
                gravity = Gravity.CENTER
            }
        }
    }

    /**
     * 设置TabLayout
     */
    fun setupTabLayout() {

        try {

            // Both fields must have been created by createContentView; if either is null, no tabs
            // are configured.
            tabLayout ?: return
            viewPager ?: return

            // 配置TabLayout
            tabLayout?.setupWithViewPager(viewPager)

            // 添加自定义tab布局
            val tabCount = tabLayout?.tabCount ?: 0
            // setupWithViewPager has just made one tab per adapter page, five here, from
            // getPageTitle, with the pager's current item, 0 at first, selected. Each tab then
            // gets the custom view built from its own title.
            for (i in 0 until tabCount) {

                // The old custom view is cleared first so each tab ends up holding only the view
                // built below.
                tabLayout?.getTabAt(i)?.setCustomView(null as View?)

                tabLayout?.getTabAt(i)?.apply {

                    // Inside apply, text is the tab's own title, and only the tab at
                    // selectedTabPosition, initially 0, starts in the selected style.
                    setCustomView(createTabView("${text}", i == tabLayout?.selectedTabPosition))
                }
            }

            // Tab选择监听
            tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                /**
                 * Tab被选中
                 */
                override fun onTabSelected(tab: TabLayout.Tab) {

                    // The listener is added only after the tabs exist, so the selection made
                    // during setup does not trigger it. Because TabLayout and ViewPager follow
                    // each other, one switch fires both this handler and onPageSelected.
                    try {

                        currentTab = tab.position
                        LogHelper.log("SearchResultFragment", "Tab被选中: $currentTab")

                        // 更新样式
                        updateTabStyle(this@SearchResultFragment, tab, true)

                        // Each selection clears every pending item on the shared handler before
                        // posting, so rapid switching through tabs 1, 2 and 3 within 100 ms
                        // applies the query only once, to tab 3. This also drops a MultiActionTask
                        // still waiting from selectDefaultTab.
                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed({ applyQueryToCurrentTab() }, 100)
                        
                        // 追踪tab点击
                        trackTabClick(this@SearchResultFragment, tab.text?.toString() ?: "")
                    } catch (e: Exception) {

                        LogHelper.log("SearchResultFragment", "处理Tab选择失败: ${e.message}")
                    }
                }

                // Selecting tab 0 in selectDefaultTab while it is already selected lands here, so
                // no delayed query is scheduled on first display.
                override fun onTabReselected(tab: TabLayout.Tab) {}

                /**
                 * Tab取消选中
                 */
                override fun onTabUnselected(tab: TabLayout.Tab) {

                    // Restores the grey title and hidden indicator on the tab being left; the
                    // newly selected tab is styled in onTabSelected.
                    updateTabStyle(this@SearchResultFragment, tab, false)
                }
            })
        } catch (e: Exception) {

            LogHelper.log("SearchResultFragment", "设置TabLayout失败: ${e.message}")
        }
    }

    /**
     * 选择默认tab
     */
    fun selectDefaultTab() {
        
        // A blank query skips the default selection and the posted task, leaving the tabs in their
        // setup state.
        if (query.isBlank()) {
            LogHelper.log("SearchResultFragment", "搜索关键词为空，跳过初始搜索")
            return
        }

        LogHelper.log("SearchResultFragment", "设置默认tab，推荐结果: ${if (hasRecommendations) "有推荐" else "无推荐"}")

        // 设置当前Tab索引
        currentTab = 0
        
        // 选择全部tab
        tabLayout?.let { layout ->
            
            if (layout.tabCount > 0) {
                val tab = layout.getTabAt(0)
                // After setup, tab 0 is normally already selected, so this triggers
                // onTabReselected, which does nothing, rather than onTabSelected.
                tab?.select()
            }
        }

        // Posted rather than run directly, so the task runs after the current view-creation pass
        // has finished on the main thread.
        handler.post(MultiActionTask(this, 2))
    }

    /**
     * 设置ViewPager
     */
    fun setupViewPager() {

        try {

            // Child fragments already held by the child FragmentManager, for example after the
            // view is recreated, are found by the adapter's tags and reused. New ones are created
            // only when no fragment with that tag exists or it has the wrong type.
            val savedAllFragment = childFragmentManager.findFragmentByTag(getFragmentTag(0)) as? SearchResultAllFragment
            val savedRestaurantFragment = childFragmentManager.findFragmentByTag(getFragmentTag(1)) as? SearchResultPoiFragment
            val savedAlbumFragment = childFragmentManager.findFragmentByTag(getFragmentTag(2)) as? SearchResultAlbumFragment
            val savedUserFragment = childFragmentManager.findFragmentByTag(getFragmentTag(3)) as? SearchResultUserFragment
            val savedRecommendFragment = childFragmentManager.findFragmentByTag(getFragmentTag(4)) as? SearchResultRecommendFragment
    
            // 重用或创建
            allResultsFragment = savedAllFragment ?: SearchResultAllFragment().apply {
                
                arguments = android.os.Bundle().apply {
                    putString("search_query", query)
                    putString("ocean_search_id", searchId)
                }
            }
            // Only the all-results fragment gets this fragment as its pendingCallback, and it is
            // set again on reused instances too.
            allResultsFragment?.pendingCallback = this@SearchResultFragment
    
            restaurantFragment = savedRestaurantFragment ?: SearchResultPoiFragment().apply {
    
                        arguments = android.os.Bundle().apply {
                            putString("search_query", query)
                            putString("ocean_search_id", searchId)
                        }
                    }
    
            albumFragment = savedAlbumFragment ?: SearchResultAlbumFragment().apply {
                
                arguments = android.os.Bundle().apply {
                    putString("search_query", query)
                    putString("ocean_search_id", searchId)
                }
            }
    
            userFragment = savedUserFragment ?: SearchResultUserFragment().apply {
                
                arguments = android.os.Bundle().apply {
                    putString("search_query", query)
                    putString("ocean_search_id", searchId)
                }
            }
    
            recommendFragment = savedRecommendFragment ?: SearchResultRecommendFragment().apply {
    
                        arguments = android.os.Bundle().apply {
                            putString("search_query", query)
                            putString("ocean_search_id", searchId)
                        }
                    }
    
            // 设置适配器
            val adapter = object : androidx.fragment.app.FragmentPagerAdapter(childFragmentManager) {

                /**
                 * 获取页面数量
                 */
                override fun getCount(): Int = 5

                /**
                 * 根据位置返回对应Fragment
                 */
                override fun getItem(position: Int): Fragment {

                    return try {

                        when (position) {

                            // A null field falls back to an empty Fragment so the pager always
                            // gets a page. The else branch is never reached because getCount is 5.
                            0 -> allResultsFragment ?: Fragment()
                            1 -> restaurantFragment ?: Fragment()
                            2 -> albumFragment ?: Fragment()
                            3 -> userFragment ?: Fragment()
                            4 -> recommendFragment ?: Fragment()
                            else -> allResultsFragment ?: Fragment()
                        }
                    } catch (e: Exception) {

                        LogHelper.log("SearchResultFragment", "获取Fragment失败，位置 $position: ${e.message}")
                        Fragment()
                    }
                }

                /**
                 * 返回Tab标题
                 */
                override fun getPageTitle(position: Int): CharSequence {

                    return try {

                        when (position) {

                            // These titles become the tab texts through setupWithViewPager and are
                            // also the tab_name sent by trackTabClick.
                            0 -> "全部"
                            1 -> "餐厅"
                            2 -> "专辑"
                            3 -> "用户"
                            4 -> "小伙伴推荐"
                            else -> "全部"
                        }
                    } catch (e: Exception) {

                        LogHelper.log("SearchResultFragment", "获取页面标题失败，位置 $position: ${e.message}")
                        ""
                    }
                }
            }

            // 设置适配器到ViewPager
            viewPager?.adapter = adapter

            // 页面切换监听器
            viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                /**
                 * 页面被选中
                 */
                override fun onPageSelected(position: Int) {

                    try {

                        // Runs for both swipes and tab taps. Along with the cancel-then-post
                        // below, this means a tab tap posts twice but keeps only the last 100 ms
                        // callback.
                        currentTab = position
                        LogHelper.log("SearchResultFragment", "ViewPager页面被选中: $position")

                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed({ applyQueryToCurrentTab() }, 100)

                    } catch (e: Exception) {
                        LogHelper.log("SearchResultFragment", "处理ViewPager页面选择失败: ${e.message}")
                    }
                }

                /**
                 * 页面滚动事件
                 */
                override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                ) {}

                /**
                 * 页面滚动状态变化
                 */
                override fun onPageScrollStateChanged(state: Int) {}
            })
        } catch (e: Exception) {

            LogHelper.log("SearchResultFragment", "设置ViewPager失败: ${e.message}")
        }
    }

    /**
     * 清理资源
     */
    override fun onDestroyView() {

        super.onDestroyView()
        // Removes any delayed applyQueryToCurrentTab or queued MultiActionTask so nothing runs
        // against child fragments after this view is gone.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 页面暂停时上报统计
     */
    override fun onPause() {
        
        super.onPause()
        
        // Paired with reportPageView in onResume, so each visible period is reported once on entry
        // and once on exit.
        StatisticsReporter.reportPageExit(this)
    }

    /**
     * 页面恢复时上报统计
     */
    override fun onResume() {

        super.onResume()
        
        StatisticsReporter.reportPageView(this)
    }

    /**
     * Hands the query to the selected tab unless it already shows results for it.
     */
    fun applyQueryToCurrentTab() {
        // Positions map the same way as the adapter's getItem, and any unknown position falls back
        // to the all-results fragment.
        val fragment: BaseSearchFragment? = when (currentTab) {
            1 -> restaurantFragment
            2 -> albumFragment
            3 -> userFragment
            4 -> recommendFragment
            else -> allResultsFragment
        }
        // Comparing the tab's keyword with query means that going back to a tab already showing
        // results for "noodles" does not trigger a second search.
        if (fragment != null && fragment.keyword != query) {
            fragment.applyQuery(query)
        }
    }

    override fun refresh() {

        // Moves the pager to index 2, which getPageTitle labels as the album page, and that in
        // turn fires onPageSelected and the delayed query.
        viewPager?.currentItem = 2
    }

    /**
     * 追踪用户点击
     */
    fun trackButtonClick(className: String) {
        // Builds the same shape of payload as trackTabClick under a different event id, with
        // button_name instead of tab_name.
        val params = hashMapOf<String, Any>()
        params["button_name"] = className
        params["keyword"] = query
        if (searchId.isNotEmpty()) {
            params["search_id"] = searchId
        }
        StatisticsReporter.reportPageEvent(this, "b_yum_fw7zyh3e_mc", params, false)
    }
}
