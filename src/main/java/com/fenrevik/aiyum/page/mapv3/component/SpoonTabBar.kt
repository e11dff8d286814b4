/*
 * Builds a horizontally scrolling row of rounded, shadowed tabs, one of which, the spoon tab, can
 * also show an avatar, a row of spoon images, a not-recommended icon and an arrow. Tab views live
 * in tabs and the selected ones in selectedTabViews. Each selection change updates the view's
 * stroke, then the set, then calls notifySelectedTabsChanged, which copies the selected models
 * into the bound MapSearchModel. Nothing reaches the model until bindModel has run. Every scroll
 * reloads each tab's icon, and scrollToTab centers a tab within the scrollable range.
 */
package com.fenrevik.aiyum.page.mapv3.component

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.map.model.MapSearchModel
import com.fenrevik.aiyum.page.map.model.MapTabModel
import com.fenrevik.aiyum.page.mapv3.MapV3InvokeLambda
import com.fenrevik.aiyum.page.mapv3.component.EatRouteMode as StrategyViewType

/**
 * mapv3 — 地图筛选 Tab 栏
 *
 * 横向滚动的标签容器，其中包含可显示头像、勺子数量与展开箭头的金勺 Tab。
 *
 * 特性：
 * - HorizontalScrollView + LinearLayout 水平标签行
 * - 每个 Tab 为圆角 FrameLayout：图标 + 标题
 * - Tab 栏水平边距 30dp，Tab 高度 64dp
 * - 支持同时选中多个 Tab
 * - 可将指定 Tab 滚动到居中位置
 *
 * @param context 上下文
 */
class SpoonTabBar(context: Context) : FrameLayout(context) {

    /**
     * Every size here is converted from dp once, when the companion is first used. edgePadding and
     * tabHeight are public, while the rest are used only to build tabs.
     */
    companion object {

        /** Tab 栏水平 inset */
        val edgePadding = SizeUtils.dpToPx(30)

        /** Tab 高度 */
        val tabHeight = SizeUtils.dpToPx(64)
        private val tabCornerRadius = SizeUtils.dpToPx(32).toFloat()
        private val tabIconSize = SizeUtils.dpToPx(34)
        private val arrowSize = SizeUtils.dpToPx(22)
        private val spoonWidth = SizeUtils.dpToPx(20)
        private val spoonHeight = SizeUtils.dpToPx(32)
        private val avatarSize = SizeUtils.dpToPx(30)
        private val recommendIconSize = SizeUtils.dpToPx(28)

        /**
         * Any one match is enough: a key of "spoonCount" or "spoon", or the title "金勺子".
         * findSpoonTab returns the first tab that passes this test, so if several tabs match, only
         * the earliest one in tabs is handled as the spoon tab.
         */
        fun isSpoonModel(model: MapTabModel): Boolean {
            return model.key == "spoonCount"
                    || model.key == "spoon"
                    || model.title == "金勺子"
        }
    }

    // ==================== View 层级 ====================

    /** Tab 横向滚动容器 */
    private lateinit var scrollView: HorizontalScrollView
    /** Tab 行容器 */
    lateinit var tabContainer: LinearLayout

    // ==================== 状态 ====================

    /** 当前 ViewModel */
    private lateinit var model: MapSearchModel

    /** 当前生效的金勺头像 URL，为空时不显示头像 */
    var spoonTabAvatar: String? = null
        /**
         * Written only by setSpoonTabAvatar, which stores a blank URL as null.
         */
        private set

    /** 所有 Tab View 引用 */
    val tabs = mutableListOf<SpoonTabView>()

    /** 当前选中的 Tab 集合 */
    @JvmField
    val selectedTabViews = mutableSetOf<SpoonTabView>()

    /** Tab 宽度展开动画 */
    internal var arrowAnimator: ValueAnimator? = null

    // ==================== 回调 ====================

    /** Tab 点击回调 */
    @JvmField
    var onTabClickedListener: ((tabModel: MapTabModel) -> Unit)? = null

    /** 金勺 Tab 点击回调 */
    @JvmField
    var onSpoonTabTapped: ((tabModel: MapTabModel, sourceView: View) -> Unit)? = null

    /** 用户主动操作回调 */
    @JvmField
    var onUserInteractionListener: (() -> Unit)? = null

    /** 选中 Tab 的数据模型列表（供外部读取） */
    val selectedTabs: List<MapTabModel>
        get() = selectedTabViews.map { it.tabModel }

    // ==================== 初始化 ====================

    init {
        // Turning off clipping here, and on the scroll view and the row, lets each tab's 4dp
        // elevation shadow draw past its parent's bounds. The 30dp padding insets the scroll area
        // on both sides.
        clipChildren = false
        clipToPadding = false
        setPadding(edgePadding, 0, edgePadding, 0)

        // ScrollView
        scrollView = HorizontalScrollView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            isHorizontalScrollBarEnabled = false
            overScrollMode = OVER_SCROLL_NEVER
            clipChildren = false

            // 拦截 scrollView 的触摸事件以追踪用户交互
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // Fires once per gesture, on ACTION_DOWN only.
                    onUserInteractionListener?.invoke()
                }
                // Returning false leaves the event unconsumed, so the scroll view still scrolls
                // normally.
                false
            }

            // 监听滚动位置变化
            setOnScrollChangeListener { _, _, _, _, _ ->
                for (tab in tabs) {
                    // Every change in scroll position runs loadIcon on every tab. Each call starts
                    // a Picasso load or cancels one, then recomputes that tab's title margin.
                    tab.loadIcon()
                }
            }
        }
        addView(scrollView)

        // TabContainer (内部 LinearLayout)
        tabContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            clipChildren = false
            clipToPadding = false
            // With 64dp tabs, the 15dp above and below gives the row a wrap-content height of 15 +
            // 64 + 15 = 94dp.
            setPadding(0, SizeUtils.dpToPx(15), 0, SizeUtils.dpToPx(15))
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        scrollView.addView(tabContainer)
    }

    // ==================== 内部方法 ====================

    class SpoonTabView(context: Context) : FrameLayout(context) {
        /**
         * loadIcon, loadAvatar, reset and updateContentLayout all read this, so it must be
         * assigned before any of them is called; reading a lateinit property before assignment
         * throws.
         */
        lateinit var tabModel: MapTabModel
        /**
         * Changed only through setTabSelected. setSelected compares against it to skip tabs that
         * are already in the wanted state.
         */
        var selectedState: Boolean = false
            private set
        /**
         * loadAvatar shows this only on the spoon tab, and only when it is not null or blank.
         */
        var avatarUrl: String? = null

        val contentLayout: LinearLayout = com.meituan.android.common.locate.LayoutUtils.createLayout(context, LinearLayout.HORIZONTAL, Gravity.CENTER_VERTICAL)
        val iconView = ImageView(context)
        val avatarView = ImageView(context).apply {
            visibility = View.GONE
            scaleType = ImageView.ScaleType.CENTER_CROP
            // The oval outline from OvalOutlineProvider clips the avatar image into a circle.
            clipToOutline = true
            outlineProvider = OvalOutlineProvider()
        }
        val spoonRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // updateStrategyViewController fills this with spoon images when a count is selected;
            // it stays hidden in every other state.
            visibility = View.GONE
        }
        val recommendIcon: ImageView = ImageView(context).apply {
            setImageResource(R.drawable.icon_butuijian)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            visibility = View.GONE
        }
        val titleView = TextView(context)
        val arrowView = ImageView(context)
        /**
         * setTabSelected adds its selection stroke to this same drawable.
         */
        val backgroundDrawable = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = tabCornerRadius
        }

        init {
            clipChildren = true
            clipToPadding = true
            minimumHeight = tabHeight
            background = backgroundDrawable
            elevation = SizeUtils.dpToPx(4).toFloat()
            // The outline comes from the rounded background. A 32dp radius on a 64dp-high tab
            // makes both ends full semicircles, and the children and shadow follow that shape.
            outlineProvider = ViewOutlineProvider.BACKGROUND
            clipToOutline = true

            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                tabHeight
            )

            contentLayout.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
            ).apply {
                // Every tab starts with these 20dp side margins. updateContentLayout later moves
                // them into the tab's own padding for the spoon tab.
                leftMargin = SizeUtils.dpToPx(20)
                rightMargin = SizeUtils.dpToPx(20)
            }
            addView(contentLayout)

            iconView.apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                layoutParams = LinearLayout.LayoutParams(tabIconSize, tabIconSize)
            }

            // The order in which views are added sets their left-to-right order: avatar, icon,
            // spoon row, not-recommended icon, title, arrow.
            contentLayout.addView(
                avatarView,
                LinearLayout.LayoutParams(avatarSize, avatarSize).apply {
                    rightMargin = SizeUtils.dpToPx(6)
                }
            )
            contentLayout.addView(iconView)
            contentLayout.addView(
                spoonRow,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    spoonHeight
                )
            )
            contentLayout.addView(
                recommendIcon,
                LinearLayout.LayoutParams(recommendIconSize, recommendIconSize)
            )

            titleView.apply {
                TextStyleUtil.setTextSizeDp(this, 24)
                TextStyleUtil.setTypefaceStyle(this, 400)
                setTextColor(context.toContextColors().primaryColor())
                includeFontPadding = false
                maxLines = 1
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // This starting 6dp gap is recomputed by updateTitleMargin, which sets it to 0
                    // when no visual sits before the title.
                    leftMargin = SizeUtils.dpToPx(6)
                }
            }
            contentLayout.addView(titleView)

            arrowView.apply {
                setImageResource(R.drawable.home_topbar_downarrow)
                // Hidden until updateStrategyViewController shows it, and only on the spoon tab.
                visibility = View.GONE
                layoutParams = LinearLayout.LayoutParams(arrowSize, arrowSize).apply {
                    leftMargin = SizeUtils.dpToPx(8)
                }
            }
            contentLayout.addView(arrowView)
        }

        /**
         * For the spoon tab, the 20dp side space moves from the content margins into the tab's
         * padding, and the content is centered. If the tab is then given a fixed width wider than
         * its content, as TabExpandListener does, the content stays in the middle. Other tabs keep
         * left-aligned content with 20dp margins. With wrap-content width, both cases give the
         * same size: 100dp of content becomes a 140dp tab.
         */
        fun updateContentLayout() {
            val params = contentLayout.layoutParams as LayoutParams
            val edge = SizeUtils.dpToPx(20)

            if (isSpoonModel(tabModel)) {
                setPadding(edge, 0, edge, 0)
                params.width = LayoutParams.WRAP_CONTENT
                params.gravity = Gravity.CENTER_HORIZONTAL
                params.leftMargin = 0
                params.rightMargin = 0
            } else {
                setPadding(0, 0, 0, 0)
                params.width = LayoutParams.WRAP_CONTENT
                params.gravity = Gravity.NO_GRAVITY
                params.leftMargin = edge
                params.rightMargin = edge
            }
            contentLayout.layoutParams = params
            requestLayout()
        }

        /**
         * A blank URL hides the view, clears its image and cancels any pending Picasso request, so
         * a late load cannot fill it again. The margin is recomputed in both branches because the
         * icon's visibility may have changed.
         */
        fun loadIcon() {
            if (tabModel.iconUrl.isNotBlank()) {
                iconView.visibility = View.VISIBLE
                val creator: RequestCreator = Picasso.with(context).load(tabModel.iconUrl)
                creator.c = true
                creator.f()
                creator.into(iconView)
            } else {
                iconView.visibility = View.GONE
                iconView.setImageDrawable(null)
                Picasso.with(context).cancelRequest(iconView)
            }
            updateTitleMargin()
        }

        /**
         * Follows the same show-or-clear pattern as loadIcon, but the image is shown only on the
         * spoon tab and only with a non-blank avatarUrl.
         */
        fun loadAvatar() {
            val url = avatarUrl
            if (isSpoonModel(tabModel) && !url.isNullOrBlank()) {
                avatarView.visibility = View.VISIBLE
                val creator: RequestCreator = Picasso.with(context).load(url)
                creator.c = true
                creator.e()
                creator.into(avatarView)
            } else {
                avatarView.visibility = View.GONE
                avatarView.setImageDrawable(null)
                Picasso.with(context).cancelRequest(avatarView)
            }
            updateTitleMargin()
        }

        /**
         * Returns the tab to its model's default look: the spoon row and not-recommended icon are
         * hidden, and the icon, title and avatar are reloaded. The arrow's visibility is left
         * unchanged.
         */
        fun reset() {
            spoonRow.visibility = View.GONE
            recommendIcon.visibility = View.GONE
            loadIcon()
            spoonRow.visibility = View.GONE
            recommendIcon.visibility = View.GONE
            titleView.text = tabModel.title
            loadAvatar()
        }

        /**
         * Draws a 2dp stroke in the primary color when selected and a 0-width stroke when not. It
         * does not touch selectedTabViews, so callers must keep that set in step.
         */
        fun setTabSelected(value: Boolean) {
            selectedState = value
            backgroundDrawable.setStroke(
                if (value) SizeUtils.dpToPx(2) else 0,
                context.toContextColors().primaryColor()
            )
        }

        /**
         * The 6dp gap appears only when any of the four views before the title is visible. For
         * example, a count of 0 shows the not-recommended icon and gets 6dp, while a title shown
         * alone gets 0.
         */
        fun updateTitleMargin() {
            val hasVisual = iconView.visibility == View.VISIBLE
                || avatarView.visibility == View.VISIBLE
                || spoonRow.visibility == View.VISIBLE
                || recommendIcon.visibility == View.VISIBLE
            val params = titleView.layoutParams as LinearLayout.LayoutParams
            params.leftMargin = if (hasVisual) SizeUtils.dpToPx(6) else 0
        }

        private class OvalOutlineProvider : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The oval uses the view's current bounds, so the 30dp square avatar becomes a
                // 30dp circle.
                outline.setOval(0, 0, view.width, view.height)
            }
        }
    }

    /**
     * 将金勺等级选择应用到金勺 Tab 上
     *
     * @param selection 选择的等级类型
     */
    fun updateStrategyViewController(selection: StrategyViewType) {
        // Returns without doing anything when no tab matches the spoon test.
        val spoonTab = findSpoonTab() ?: return
        if (!isSpoonModel(spoonTab.tabModel)) return

        // The arrow becomes visible for every selection, including UnselectedOption.
        spoonTab.arrowView.visibility = View.VISIBLE

        when (selection) {
            StrategyViewType.UnselectedOption -> spoonTab.reset()
            StrategyViewType.AllOption -> {
                spoonTab.spoonRow.visibility = View.GONE
                spoonTab.recommendIcon.visibility = View.GONE
                spoonTab.loadIcon()
                spoonTab.titleView.text = spoonTab.tabModel.title
            }
            is StrategyViewType.CountOption -> {
                val count = selection.count
                // A count of 0 replaces the icon and spoons with the not-recommended icon and a
                // fixed title.
                if (count == 0) {
                    spoonTab.iconView.visibility = View.GONE
                    spoonTab.spoonRow.visibility = View.GONE
                    spoonTab.recommendIcon.visibility = View.VISIBLE
                    spoonTab.titleView.text = "不推荐"
                    spoonTab.updateTitleMargin()
                } else {
                    spoonTab.iconView.visibility = View.GONE
                    spoonTab.recommendIcon.visibility = View.GONE
                    val spoonCount = spoonTab.spoonRow
                    // Clearing the row first stops repeated selections from adding to the spoons
                    // left by the previous one.
                    spoonCount.removeAllViews()
                    // 至少显示一个勺子图标
                    for (i in 0 until count.coerceAtLeast(1)) {
                        spoonCount.addView(
                            ImageView(spoonTab.context).apply {
                                setImageResource(R.drawable.map_spoon)
                                scaleType = ImageView.ScaleType.CENTER_INSIDE
                            },
                            LinearLayout.LayoutParams(spoonWidth, spoonHeight).apply {
                                if (i > 0) {
                                    leftMargin = SizeUtils.dpToPx(2)
                                }
                            }
                        )
                    }
                    spoonCount.visibility = View.VISIBLE
                    // When the selection has no label, the model's own title is used.
                    spoonTab.titleView.text = selection.label ?: spoonTab.tabModel.title
                }
            }
        }

        // Each branch ends here. The avatar is reloaded, the title margin is recomputed (the
        // non-zero count branch does not do this itself), and the spoon-tab content layout is
        // applied again.
        spoonTab.loadAvatar()
        spoonTab.updateTitleMargin()
        spoonTab.updateContentLayout()
        spoonTab.requestLayout()
    }

    fun findSpoonTab(): SpoonTabView? {
        return tabs.firstOrNull { isSpoonModel(it.tabModel) }
    }

    /**
     * The cleaned value is kept in spoonTabAvatar even when no spoon tab exists; an existing spoon
     * tab is updated straight away.
     */
    fun setSpoonTabAvatar(url: String?) {
        spoonTabAvatar = url?.takeIf { it.isNotBlank() }
        findSpoonTab()?.let { spoonTab ->
            spoonTab.avatarUrl = spoonTabAvatar
            spoonTab.loadAvatar()
        }
    }

    /**
     * With no spoon tab, nothing happens at all, not even a model notification. Because
     * selectedTabViews is a set, adding a tab twice has no extra effect.
     */
    fun setSpoonTabSelected(selected: Boolean) {
        findSpoonTab()?.let { spoonTab ->
            spoonTab.setTabSelected(selected)
            if (selected) {
                selectedTabViews.add(spoonTab)
            } else {
                selectedTabViews.remove(spoonTab)
            }
            notifySelectedTabsChanged()
        }
    }

    fun setSpoonArrowExpanded(expanded: Boolean) {
        // Rotates the arrow instantly: 180° when expanded, 0° otherwise.
        findSpoonTab()?.arrowView?.rotation = if (expanded) 180f else 0f
    }

    /**
     * Matches keys against each tab's tabModel.key. Any tab whose key is missing from keys is
     * deselected, and tabs already in the right state are skipped. For example, with {a} selected
     * and keys [b], a is deselected and b is selected. The model is then notified once, even if
     * nothing changed.
     */
    fun setSelected(keys: Collection<String>) {
        val selectedKeys = keys.toSet()
        for (tab in tabs) {
            val shouldSelect = selectedKeys.contains(tab.tabModel.key)
            if (tab.selectedState == shouldSelect) continue
            tab.setTabSelected(shouldSelect)
            if (shouldSelect) {
                selectedTabViews.add(tab)
            } else {
                selectedTabViews.remove(tab)
            }
        }
        notifySelectedTabsChanged()
    }

    /** Binds the bar to the page's search model: its visible tabs rebuild the bar. */
    fun bindModel(model: MapSearchModel) {
        this.model = model
        // observeForever is not tied to a lifecycle. Each emission goes to a MapV3InvokeLambda
        // built from this bar, and every call to bindModel registers another observer.
        model.visibleTabs.observeForever { MapV3InvokeLambda(this, 2).invoke(it) }
    }

    fun notifySelectedTabsChanged() {
        // Until bindModel has run, selection changes stay inside the bar.
        if (::model.isInitialized) {
            model.selectedTabs.setValue(selectedTabs)
        }
    }

    fun scrollToTab(tab: SpoonTabView, animated: Boolean) {
        // Centers the tab, then clamps the result to the scrollable range. Example: left 500, tab
        // width 200 and scroll width 1000 give 500 − 400 = 100. A container width of 1800 gives a
        // maximum of 800, so the result is 100. If the container is narrower than the scroll view,
        // the maximum is 0. Positions come from the last layout pass.
        val targetX = (tab.left - (scrollView.width - tab.width) / 2).coerceIn(
            0,
            (tabContainer.width - scrollView.width).coerceAtLeast(0)
        )
        if (animated) {
            scrollView.smoothScrollTo(targetX, 0)
        } else {
            scrollView.scrollTo(targetX, 0)
        }
    }

    internal fun postAfterLayout(view: View, onComplete: (() -> Unit)?) {
        // Posting to the scroll view's queue defers both the layout request and onComplete until
        // the current message has finished.
        scrollView.post(
            Runnable {
                view.requestLayout()
                onComplete?.invoke()
            }
        )
    }
}
