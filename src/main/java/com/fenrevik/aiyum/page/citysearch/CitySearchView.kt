/*
 * A full-screen city picker overlay: a dimmed backdrop, a sheet with a title, a search field, and
 * a content area that holds either a scrolling CityPickerView or a hidden search-results list.
 * Picks from either list go through selectCity, which may save the city to a recent list in
 * UserStorage, update CityCache, notify the listener and then dismiss. show() attaches the view to
 * the activity's content root and runs a 250 ms fade and slide in, and dismiss() reverses it and
 * detaches. The init block must finish building the views before the text watcher, the focus
 * listener, refreshCityList and the hot-city coroutine touch the lateinit fields.
 */
package com.fenrevik.aiyum.page.citysearch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.CityDTO
import com.fenrevik.aiyum.data.HotCityDTO
import com.fenrevik.aiyum.data.SearchCityDTO
import com.fenrevik.aiyum.feature.CityCache
import com.fenrevik.aiyum.foundation.executor.DeferredUiAction
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.storage.UserStorage
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import kotlinx.coroutines.launch

/**
 * 城市搜索全屏弹窗视图
 */
class CitySearchView(
    context: Context,
) :
    FrameLayout(
        context, null, 0
    ) {
    /**
     * Statistics page for the click and exposure reports. While it is null, none of the three
     * reportClick calls run.
     */
    @JvmField var page: StatisticsPage? = null

    fun setPage(page: StatisticsPage) {
        this.page = page
        // Guards the lateinit read so the method cannot throw if it runs before init has assigned
        // contentView.
        if (::contentView.isInitialized) {
            contentView.page = page
        }
    }

    /**
     * A fun interface, so callers can pass a lambda. It is invoked once per pick, whether or not
     * the global city is updated.
     */
    fun interface OnCitySelectedListener {
        /**
         * 选城市回调
         */
        fun onCitySelected(city: CityDTO)
    }

    /**
     * Called from selectCity after any storage and CityCache updates and before dismiss().
     */
    var onCitySelectedListener: OnCitySelectedListener? = null

    /**
     * 选城后是否同步更新全局选中城市
     */
    var updateGlobalSelectedCity: Boolean = true

    /**
     * 是否显示"全部城市"选项，默认不显示
     */
    var showAllCitiesOption: Boolean = false
        set(value) {
            // The property initializer does not run this setter. Later changes rebuild the picker
            // list at once, and the first build reads the current value at the end of init.
            field = value
            if (::contentView.isInitialized) {
                refreshCityList()
            }
        }

    /**
     * Runs only when the dismiss fade ends, after the view has been removed from its parent.
     * show() does not call it.
     */
    var onDismissListener: (() -> Unit)? = null
    /**
     * Posts to the main thread. Any runnable held in pendingTask is removed from it when the view
     * detaches.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    lateinit var containerView: FrameLayout

    lateinit var titleLabel: TextView
    lateinit var subtitleLabel: TextView
    lateinit var searchBar: EditText
    lateinit var scrollView: ScrollView
    lateinit var contentView: CityPickerView

    lateinit var searchResultsContainer: FrameLayout
    lateinit var searchResultsTableView: RecyclerView
    lateinit var emptyResultView: LinearLayout
    lateinit var citySearchService: CitySearchService

    var hotCities: List<HotCityDTO> = emptyList()
    var searchResults: List<SearchCityDTO> = emptyList()
    var query: String = ""
    /**
     * While true, updateResultVisibility keeps the results list visible even when searchResults is
     * empty.
     */
    var isSearching = false
    var pendingTask: Runnable? = null

    /**
     * Null when the context is not an Activity or the content view is not a ViewGroup. In that
     * case show() returns without attaching.
     */
    private val activityRootView: ViewGroup?
        get() = (context as? Activity)?.findViewById<View>(android.R.id.content) as? ViewGroup

    init {
        this.isClickable = true
        this.isFocusable = true

        // The backdrop is added first, so every later child draws above it.
        val _bgView: View = View(getContext())
        // Alpha 224 of 255 gives black at about 88% opacity.
        _bgView.setBackgroundColor(Color.argb(224, 0, 0, 0))
        _bgView.setClickable(true)
        _bgView.setFocusable(true)
        // 吞掉蒙层点击
        _bgView.setOnClickListener { }
        this.addView(_bgView)

            val _containerView: FrameLayout =
                FrameLayout(getContext())
            var _layoutParams: LayoutParams =
                LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            // The sheet starts 210 dp below the top of the overlay.
            _layoutParams.topMargin =
                SizeUtils.dp(210)
            _containerView.setLayoutParams(_layoutParams)
            containerView = _containerView
            this.addView(_containerView)
            val _screenWidth =
                getContext().resources.displayMetrics.widthPixels
            // The header image height scales with screen width. For example, 1080 px / 4.14 =
            // 260.87, which truncates to 260 px.
            val _viewHeight =
                (_screenWidth / 4.14f).toInt()
            val _backGroundViewTop: View = View(getContext())
            _layoutParams = LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            // The white backing starts where the header image ends, so the image sits above the
            // white area rather than behind it.
            _layoutParams.topMargin = _viewHeight
            _backGroundViewTop.setLayoutParams(_layoutParams)
            _backGroundViewTop.setBackgroundColor(Color.WHITE)
            _containerView.addView(_backGroundViewTop)
            val _topLocationImageView: ImageView = ImageView(getContext())
            _layoutParams = LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, _viewHeight
            )
            _topLocationImageView.setLayoutParams(_layoutParams)
            _topLocationImageView.setBackgroundColor(Color.TRANSPARENT)
            _topLocationImageView.setImageResource(R.drawable.poixiebian)
            _topLocationImageView.setScaleType(ScaleType.FIT_XY)
            _topLocationImageView.setAdjustViewBounds(true)
            _containerView.addView(_topLocationImageView)
            val _contentContainer: LinearLayout =
                LinearLayout(getContext())
            _contentContainer.setOrientation(LinearLayout.VERTICAL)
            _layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT)
            _layoutParams.leftMargin =
                SizeUtils.dp(40)
            _layoutParams.rightMargin = SizeUtils.dp(40)
            // Moves the title, search bar and lists 80 dp down inside the sheet, over the header
            // image.
            _layoutParams.topMargin =
                SizeUtils.dp(80)
            _contentContainer.setLayoutParams(_layoutParams)
            _containerView.addView(_contentContainer)
            val _titleLabel: TextView = TextView(getContext())
            _titleLabel.setText("选择城市")
            _titleLabel.setTextColor(
                ContextCompat.getColor(
                    _titleLabel.getContext(), R.color.primary_text
                )
            )
            val _titleParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            _titleLabel.setLayoutParams(_titleParams)
            this.titleLabel = _titleLabel
            _contentContainer.addView(_titleLabel)
            // Runs after the titleLabel field is assigned, because the call reads the field rather
            // than the local.
            apply {
                TextStyleUtil.applyTextStyle(
                    titleLabel,
                    48,
                    500
                )
            }
            val _subtitleLabel: TextView = TextView(getContext())
            _subtitleLabel.setText("想去哪吃?")
            _subtitleLabel.setTextColor(
                ContextCompat.getColor(
                    _subtitleLabel.getContext(), R.color.secondary_text
                )
            )
            val _subtitleParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            _subtitleParams.topMargin =
                SizeUtils.dp(20)
            _subtitleLabel.setLayoutParams(_subtitleParams)
            this.subtitleLabel = _subtitleLabel
            _contentContainer.addView(_subtitleLabel)
            apply {
                TextStyleUtil.applyTextStyle(
                    subtitleLabel,
                    26,
                    300
                )
            }
            val _searchBar: EditText = EditText(getContext())
            _searchBar.setHint("请输入城市名")
            val _searchBarParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                SizeUtils.dp(116)
            )
            _searchBarParams.topMargin = SizeUtils.dp(40)
            _searchBar.setLayoutParams(_searchBarParams)
            _searchBar.setSingleLine(true)
            _searchBar.setImeOptions(EditorInfo.IME_ACTION_SEARCH)
            _searchBar.setInputType(InputType.TYPE_CLASS_TEXT)
            val _drawable: GradientDrawable = GradientDrawable()
            // A radius of half the 116 dp height gives a fully rounded pill shape.
            _drawable.setCornerRadius(SizeUtils.dp(116) / 2f)
            _drawable.setColor(Color.WHITE)
            _drawable.setStroke(1, Color.parseColor("#010626"))
            _searchBar.setBackground(_drawable)
            val _iconDrawable: Drawable? = ContextCompat.getDrawable(
                _searchBar.getContext(),
                R.drawable.search_icon
            )
            if (_iconDrawable != null) {
                // setCompoundDrawables uses the drawable's own bounds, so they must be set first.
                // Without them the icon would not size as intended.
                _iconDrawable.setBounds(
                    0, 0, SizeUtils.dp(32), SizeUtils.dp(36)
                )
                _searchBar.setCompoundDrawables(_iconDrawable, null, null, null)
            }
            _searchBar.setCompoundDrawablePadding(SizeUtils.dp(16))
            _searchBar.setPadding(
                SizeUtils.dp(40), 0, SizeUtils.dp(12), 0
            )
            this.searchBar = _searchBar
             _contentContainer.addView(_searchBar)
            apply {
                TextStyleUtil.applyTextStyle(
                    searchBar,
                    36,
                    500
                )
            }
             val contentFrame: FrameLayout = FrameLayout(getContext())
             // Zero height with weight 1 lets the frame take all the vertical space left below the
             // search bar.
             val _contentFrameParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
            _contentFrameParams.weight = 1f
            _contentFrameParams.topMargin = SizeUtils.dp(54)
            contentFrame.setLayoutParams(_contentFrameParams)
             _contentContainer.addView(contentFrame)
            // The scroll view and the results container share this frame, stacked on top of each
            // other. Which one the user sees depends on their visibility.
            val scrollView: ScrollView = ScrollView(getContext())
            scrollView.setLayoutParams(
                LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            // Stretches the picker to at least the viewport height even when its content is
            // shorter.
            scrollView.setFillViewport(true)
            this.scrollView = scrollView
            contentFrame.addView(scrollView)
            val cityPickerView: CityPickerView = CityPickerView(getContext())
            // page is still null here because nothing can set it before the constructor finishes,
            // so only setPage reaches the picker later.
            cityPickerView.page = page
            cityPickerView.onCitySelectedListener = { city: CityDTO ->
                page?.let {
                    // Reports city id 0 when the picked city has a null id.
                    StatisticsReporter.reportClick(it, "b_yum_zp2myv2x_mc", mapOf("city_id" to (city.cityId ?: 0)))
                }
                selectCity(city)
            }
            this.contentView = cityPickerView
            scrollView.addView(cityPickerView)
            val searchResultsContainer: FrameLayout = FrameLayout(getContext())
            searchResultsContainer.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            // Starts hidden, so the picker is what the user sees first.
            searchResultsContainer.visibility = View.GONE
            this.searchResultsContainer = searchResultsContainer
            contentFrame.addView(searchResultsContainer)
            val recyclerView: RecyclerView = RecyclerView(getContext())
            recyclerView.setLayoutManager(LinearLayoutManager(getContext()))
            val searchResultAdapter = SearchResultAdapter().apply {
                onCitySelectedListener = { found: SearchCityDTO ->
                    val city = CityDTO(found.cityId, found.cityName ?: "")
                    page?.let {
                        StatisticsReporter.reportClick(it, "b_yum_08t0rxih_mc", mapOf("city_id" to (city.cityId ?: 0)))
                    }
                    selectCity(city)
                }
            }
            this.searchResultsTableView = recyclerView
            recyclerView.setAdapter(searchResultAdapter)
            recyclerView.setLayoutParams(
                LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            searchResultsContainer.addView(recyclerView)
            val emptyResultView: LinearLayout = LinearLayout(getContext())
            emptyResultView.setOrientation(LinearLayout.VERTICAL)
            emptyResultView.setGravity(Gravity.CENTER)

            emptyResultView.setLayoutParams(
                LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    SizeUtils.dp(600)
                )
            )
            // The empty-state panel is 600 dp tall and starts hidden. updateResultVisibility swaps
            // it with the results list.
            emptyResultView.setVisibility(View.GONE)
            this.emptyResultView = emptyResultView
            searchResultsContainer.addView(emptyResultView)
            val emptyResultLabel: TextView = TextView(getContext())

            val _emptyLabelParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            _emptyLabelParams.topMargin = SizeUtils.dp(30)
            emptyResultLabel.setLayoutParams(_emptyLabelParams)
            emptyResultLabel.setText("没有找到任何结果")
            emptyResultLabel.setTextColor(
                ContextCompat.getColor(
                    emptyResultLabel.getContext(), R.color.secondary_text
                )
            )
            emptyResultView.addView(emptyResultLabel)

            // The close button is added to the overlay root, after the sheet, so it draws on top.
            // It sits 200 dp down, just above the sheet's 210 dp top.
            val _closeButton: ImageView = ImageView(getContext())
            _layoutParams = LayoutParams(
                SizeUtils.dp(56),
                SizeUtils.dp(56)
            )
            _layoutParams.gravity = Gravity.END or Gravity.TOP
            _layoutParams.topMargin = SizeUtils.dp(200)
            _layoutParams.rightMargin = SizeUtils.dp(40)
            _closeButton.setLayoutParams(_layoutParams)
            _closeButton.setImageResource(R.drawable.close)
            _closeButton.setContentDescription("关闭")
            _closeButton.setClickable(true)
            _closeButton.setFocusable(true)
            _closeButton.setOnClickListener {
                dismiss()
            }
            this.addView(_closeButton)

        // Both listeners get this view. They are attached only after searchBar has been assigned.
        searchBar
            .addTextChangedListener(SearchTextWatcher(this))
        searchBar.setOnFocusChangeListener(SearchFocusListener(this))

        // 点击搜索框以外区域时收起键盘
        containerView.setOnClickListener {
            searchBar.clearFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(searchBar.windowToken, 0)
        }
        // One service instance is created per overlay and kept for the view's lifetime.
        this.citySearchService =
            YumNetworkService.createWithLocation(CitySearchService::class.java)

        // Fills the picker during construction so the list is ready before show().
        refreshCityList()

        //拉取热城
        val activity = context as? AppCompatActivity
        // Hot cities load only when the context is an AppCompatActivity. The coroutine follows the
        // activity's lifecycle, not this view's attachment.
        activity?.lifecycleScope?.launch {
            loadHotCities()
        }
    }

    /**
     * Hides the keyboard, then fades the whole overlay to 0 while sliding the sheet 100 dp down,
     * both over 250 ms. Only the fade's end listener removes the view and fires onDismissListener.
     */
    fun dismiss() {
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(searchBar.windowToken, 0)
        val alphaAnim = ObjectAnimator.ofFloat(
            this, "alpha", 1f, 0f
        )
        val scaleAnim = ObjectAnimator.ofFloat(
            containerView,
            "translationY",
            0f,
            SizeUtils.dp(100).toFloat()
        )
        alphaAnim.setDuration(250)
        scaleAnim.setDuration(250)
        alphaAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                (getParent() as? ViewGroup)?.removeView(this@CitySearchView)
                onDismissListener?.invoke()
            }
        })
        alphaAnim.start()
        scaleAnim.start()
    }

    /**
     * The recent list is written only when updateGlobalSelectedCity is true and cityId is neither
     * null nor 0. So the "all cities" entry (id 0) never enters history, but it can still become
     * CityCache's selected city.
     */
    fun selectCity(city: CityDTO) {
        if (updateGlobalSelectedCity) {
            if (city.cityId != null && city.cityId != 0) {
                val cityListTypeToken =
                    object : TypeToken<MutableList<CityDTO?>?>() {}
                val cities = UserStorage.INSTANCE.getObject<MutableList<CityDTO?>?>(
                    "userSelectedCities",
                    cityListTypeToken
                )?.toMutableList()
                    ?: mutableListOf()
                // Removes any equal entry first, so the city moves to the front instead of
                // appearing twice. For example, with [A,B,C] stored, picking C gives [C,A,B].
                cities.removeAll { city == it }
                cities.add(
                    index = 0,
                    element = city
                )
                // Caps history at 10. With 10 stored and a new city K picked, the list grows to
                // 11, and subList(0, 10) drops the oldest last entry.
                val nitems = if (cities.size > 10) {
                    cities.subList(0, 10)
                } else {
                    cities
                }
                UserStorage.INSTANCE.setObject(
                    "userSelectedCities",
                    nitems,
                    cityListTypeToken
                )
            }
            CityCache.setSelectedCity(city)
        }
        // Fires even when updateGlobalSelectedCity is false, so the caller always learns of the
        // pick before the overlay closes.
        onCitySelectedListener?.onCitySelected(city)

        dismiss()
    }

    fun show() {
        // The exposure report uses the current city's id, or 0 when it has none. It is sent before
        // the root check, so it is reported even when show() then bails out.
        val cityId: Int = CityCache.getCurrentCity().cityId ?: 0
        page?.let {
            StatisticsReporter.reportClick(it, "b_yum_pr6e4hq3_mv", hashMapOf<String, Any>("city_id" to cityId))
        }

        val rootView = activityRootView ?: return
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        rootView.addView(this)
        // Sets the start state before the animators begin, so the first drawn frame is transparent
        // and offset rather than fully shown.
        setAlpha(0f)
        containerView.setTranslationY(SizeUtils.dp(100).toFloat())
        val alphaAnim = ObjectAnimator.ofFloat(
            this, "alpha", 0f, 1f
        )
        val scaleAnim = ObjectAnimator.ofFloat(
            containerView,
            "translationY",
            SizeUtils.dp(100).toFloat(),
            0f
        )
        alphaAnim.setDuration(250)
        scaleAnim.setDuration(250)
        alphaAnim.start()
        scaleAnim.start()
    }

    /**
     * Builds the list in this order: the location city, then the "all cities" entry (id 0) when
     * enabled, then stored recent cities not already present. For example, location X, option on
     * and stored [Y,X,Z] give [X, all cities, Y, Z].
     */
    fun refreshCityList() {
        val cities = ArrayList<CityDTO>()

        // 添加当前定位城市（如果存在）
        CityCache.getLocationCity()?.let { cities.add(it) }

        // 如果配置显示"全部城市"选项，则添加
        if (showAllCitiesOption) {
            val allCities = CityDTO(0, "全部城市")
            // contains uses CityDTO equality, which guards against a location city equal to the
            // synthetic entry.
            if (!cities.contains(allCities)) {
                cities.add(allCities)
            }
        }

        val cityListTypeToken =
            object : TypeToken<List<CityDTO>?>() {}
        UserStorage.INSTANCE.getObject<List<CityDTO>?>(
            "userSelectedCities",
            cityListTypeToken
        )?.forEach(
            action = { city ->
                //过滤掉全部城市，避免重复
                if (city.cityId != 0 && !cities.contains(city)) {
                    cities.add(city)
                }
            }
        )
        val pickerView = contentView
        pickerView.cities = cities
        val container = pickerView.hotCitiesContainer
        // Clears the previous views before reloading, so repeated refreshes do not stack duplicate
        // entries.
        container.removeAllViews()
        // With nothing to show, the section is hidden. Otherwise the reload is posted to run on a
        // later main-loop pass.
        if (pickerView.cities.isEmpty()) {
            container.visibility = View.GONE
        } else {
            container.visibility = View.VISIBLE
            pickerView.post {
                pickerView.reloadRecentCities()
            }
        }
        //布局更新
        pickerView.post { pickerView.requestLayout() }
    }

    fun updateResultVisibility() {
        // The empty state shows only when there are no results and no search is in flight.
        // Otherwise the list is shown, even when it is empty.
        if (searchResults.isEmpty() && !isSearching) {
            searchResultsTableView.visibility = View.GONE
            emptyResultView.visibility = View.VISIBLE
        } else {
            searchResultsTableView.visibility = View.VISIBLE
            emptyResultView.visibility = View.GONE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any queued runnable so it cannot run against a detached overlay.
        pendingTask?.let { mainHandler.removeCallbacks(it) }
    }
    companion object {
        const val DEFAULT_CODE: Int = 0
    }
}
