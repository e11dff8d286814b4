/*
 * Builds the whole search screen in code: a search bar with back, input, overlaid placeholder,
 * clear and search buttons, above three weighted panes (suggestions, history/hot board, result
 * container), with one or none shown at a time. Focus and text changes pick the pane. Every submit
 * path ends in performSearch, which records history and pushes a SearchResultFragment onto the
 * back stack while hiding the bar. onBackPressed and recreation restore visibility from the back
 * stack count. searchId is created first in onCreate and then handed to the adapter, board,
 * startup request, statistics and result fragment, so it must be set before those setup calls.
 */
package com.fenrevik.aiyum.page.search

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.search.SearchStartupDTO
import com.fenrevik.aiyum.data.search.SearchSuggestionDTO
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.network.PagedResponse
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.storage.UserStorage
import com.fenrevik.aiyum.page.search.adapter.SearchSuggestionAdapter
import java.util.UUID

/**
 * 搜索页面
 * 进入时直接把焦点给到输入框
 */
@PortalHost("search")
class SearchActivity : AppCompatActivity(), StatisticsPage {
    
    /**
     * All view fields are assigned in onCreate before setContentView; any method that touches them
     * must run after that.
     */
    lateinit var backButton: ImageView
    lateinit var searchInput: EditText
    lateinit var clearButton: ImageView
    lateinit var searchButton: TextView
    lateinit var suggestionRecyclerView: RecyclerView
    lateinit var adapter: SearchSuggestionAdapter
    lateinit var searchBoardView: SearchHistoryView
    lateinit var searchBarContainer: LinearLayout
    lateinit var fragmentContainer: FrameLayout

    lateinit var searchService: SearchService
    /**
     * Held so onDestroy can cancel a request still in flight.
     */
    var suggestionCall: Call<PagedResponse<SearchSuggestionDTO>>? = null
    /**
     * Replaced on each loadSearchStartup call, which cancels the previous call first.
     */
    var startupCall: Call<SearchStartupDTO>? = null
    
    // 后端是否配置了推荐内容
    var backendHasRecommendations: Boolean = false

    // 引导词 TextView（未聚焦时显示，模拟 hint 效果）
    lateinit var hintTextView: android.widget.TextView
    /**
     * onDestroy clears every callback and message queued on this handler.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Used as the query when a search is submitted with empty text, and shown by hintTextView;
     * setDefaultPlaceholder puts back this same value when the startup request fails.
     */
    var placeholderKeywords: String = "火锅"
    
    // 当前搜索 ID（每次页面进入时生成，贯穿该页面所有搜索操作）
    var searchId: String = ""
    
    /**
     * FRAGMENT_CONTAINER_ID is generated once when the class loads, so a new process may produce a
     * different value; the saved bundle entry keeps the id stable across recreation.
     */
    companion object {
        // Fragment容器的ID
        private val FRAGMENT_CONTAINER_ID = View.generateViewId()
        private const val KEY_FRAGMENT_CONTAINER_ID = "fragment_container_id"
    }

    /**
     * A null or empty keyword falls back to placeholderKeywords. A keyword of only spaces is not
     * empty, so it is passed on unchanged while the history step below skips it after trimming.
     */
    fun performSearch(keyword: String?) {
        val query = if (keyword.isNullOrEmpty()) {
            placeholderKeywords
        } else {
            keyword
        }

        hideKeyboard()

        // 记录搜索历史：去重后置顶，最多保留10条
        val trimmed = query.trim()
        if (trimmed.isNotEmpty()) {
            // Example with ten stored entries: searching an existing "c" removes it and re-adds it
            // at the front, so the size stays 10. Searching a new word makes 11, and subList keeps
            // the first 10, dropping the oldest.
            val history = SearchHistoryStore.INSTANCE.searchHistory.toMutableList()
            history.remove(trimmed)
            history.add(0, trimmed)
            val limited = if (history.size > 10) history.subList(0, 10) else history
            UserStorage.INSTANCE.setObject("search_history", limited, SearchHistoryTypeToken())
        }
        // The board is reloaded from the store after the write. toMutableList yields an ArrayList,
        // which this cast depends on.
        searchBoardView.historyItems =
            SearchHistoryStore.INSTANCE.searchHistory.toMutableList() as ArrayList<String>
        searchBoardView.refreshHistory()

        try {
            LogHelper.log("SearchActivity", "执行搜索，关键词: $query")

            val searchResultFragment = SearchResultFragment().apply {
                arguments = Bundle().apply {
                    putString("query", query)
                    putBoolean("has_recommendations", backendHasRecommendations)
                    putString("ocean_search_id", searchId)
                }
            }

            // Only the result container stays visible. Its height goes to MATCH_PARENT here, and
            // onBackPressed sets it back to 0 when the last result is popped.
            searchBarContainer.visibility = View.GONE
            suggestionRecyclerView.visibility = View.GONE
            hideSearchBoard()
            fragmentContainer.visibility = View.VISIBLE
            fragmentContainer.layoutParams?.let { params ->
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                fragmentContainer.layoutParams = params
            }

            // Each search adds a back stack entry, so back returns to the previous result or to
            // the search view. commitAllowingStateLoss avoids an exception if this runs after the
            // state is saved, but such a commit can be lost.
            supportFragmentManager.beginTransaction()
                .replace(fragmentContainer.id, searchResultFragment)
                .addToBackStack("search_result")
                .commitAllowingStateLoss()

            LogHelper.log("SearchActivity", "成功跳转到搜索结果页面")
        } catch (e: Exception) {
            LogHelper.log("SearchActivity", "搜索执行失败: ${e.message}")
            Toast.makeText(this@SearchActivity, "搜索失败，请重试", Toast.LENGTH_SHORT).show()
        }
    }

    fun hideKeyboard() {
        // The safe cast and ?. make this a no-op if the service is not an InputMethodManager.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(searchInput.windowToken, 0)
    }

    fun updateSearchButtonVisibility(hasText: Boolean) {
        // The button shows while the input has focus even with no text, so an empty submit can use
        // the placeholder.
        if (searchInput.hasFocus() || hasText) {
            searchButton.visibility = View.VISIBLE
        } else {
            searchButton.visibility = View.GONE
        }
    }

    // 有文本时用文本搜索，否则用占位词
    fun searchFromInput() {
        // Trimming first means input of only whitespace also falls back to the placeholder.
        val keyword = searchInput.text.toString().trim()
        performSearch(if (keyword.isEmpty()) placeholderKeywords else keyword)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 生成当前搜索 ID
        searchId = UUID.randomUUID().toString()

        // 初始化网络服务
        searchService = YumNetworkService.createWithLocation(SearchService::class.java)

        // 创建主布局
        val mainLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(getColor(R.color.white))
        }

        // 创建搜索区域容器
        searchBarContainer = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = SizeUtils.dp2px(33)
            }
            setBackgroundColor(getColor(R.color.white))
            gravity = Gravity.CENTER_VERTICAL
        }
        mainLayout.addView(searchBarContainer)

        // 返回按钮
        backButton = ImageView(this).apply {
            setImageResource(R.drawable.navi_back)
            contentDescription = getString(R.string.search_back)
            isClickable = true
            isFocusable = true
            // 设置无边界点击背景
            val outValue = TypedValue()
            theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
            setBackgroundResource(outValue.resourceId)
            layoutParams = LinearLayout.LayoutParams(
                SizeUtils.dp2px(60),
                SizeUtils.dp2px(60)
            ).apply {
                leftMargin = SizeUtils.dp2px(30)
            }
        }
        searchBarContainer.addView(backButton)

        // 输入框容器
        val inputContainer = FrameLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                weight = 1f
                leftMargin = SizeUtils.dp2px(10)
                rightMargin = SizeUtils.dp2px(30)
            }
        }
        searchBarContainer.addView(inputContainer)

        // 输入框
        searchInput = EditText(this).apply {
            setBackgroundResource(R.drawable.bg_search_input)
            hint = getString(R.string.search_hint)
            setTextColor(getColor(R.color.black))
            setHintTextColor(getColor(R.color.gray_text))
            // End padding of 28+120 keeps text clear of the overlaid controls. The search button
            // is 112 wide with a 6 end margin, so it ends 118 from the edge, and the clear button
            // sits 130 from the end.
            setPadding(
                SizeUtils.dp2px(28),
                0,
                SizeUtils.dp2px(28) + SizeUtils.dp2px(120),
                0
            )
            setSingleLine(true)
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            inputType = InputType.TYPE_CLASS_TEXT
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(70)
            )
            setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp2px(30).toFloat())
        }
        inputContainer.addView(searchInput)

        // 引导词 TextView：作为子 View，按实际宽度左对齐
        // 使用 FrameLayout.LayoutParams + GRAVITY_CENTER_VERTICAL，布局即为实际宽度
        hintTextView = TextView(this).apply {
            setTextColor(getColor(R.color.gray_text))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp2px(30).toFloat())
            setPadding(SizeUtils.dp2px(28), 0, 0, 0)
            gravity = Gravity.CENTER_VERTICAL
            isClickable = false
            // Starts hidden; updatePlaceholderVisibility shows it only when the input is unfocused
            // and empty.
            visibility = View.GONE
        }
        // Given the same 70 height as the input, so its centred text lines up with the input text.
        inputContainer.addView(
            hintTextView,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                SizeUtils.dp2px(70),
                Gravity.CENTER_VERTICAL
            )
        )

        // 清除按钮（叉号）
        clearButton = ImageView(this).apply {
            setImageResource(R.drawable.ic_clear)
            contentDescription = getString(R.string.search_clear)
            isClickable = true
            isFocusable = true
            // 设置无边界点击背景
            val outValue = TypedValue()
            theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
            setBackgroundResource(outValue.resourceId)
            visibility = View.GONE // 初始隐藏
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                marginEnd = SizeUtils.dp2px(130)
            }
        }
        inputContainer.addView(clearButton)

        // 搜索按钮
        searchButton = TextView(this).apply {
            text = "搜索"
            setTextColor(Color.parseColor("#FFEE42"))
            gravity = Gravity.CENTER
            isClickable = true
            isFocusable = true
            // 使用圆角背景
            setBackgroundResource(R.drawable.bg_search_button)
            layoutParams = FrameLayout.LayoutParams(
                SizeUtils.dp2px(112),
                SizeUtils.dp2px(58)
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                marginEnd = SizeUtils.dp2px(6)
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp2px(26).toFloat())
        }
        inputContainer.addView(searchButton)

        // 搜索联想列表（输入时显示）
        suggestionRecyclerView = RecyclerView(this).apply {
            // The suggestions, board and result container each use height 0 with weight 1, so the
            // visible ones share the space below the search bar.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
            ).apply {
                weight = 1f
            }
            setBackgroundColor(getColor(R.color.white))
            clipToPadding = false
            visibility = View.GONE
            isVerticalScrollBarEnabled = false
        }
        mainLayout.addView(suggestionRecyclerView)

        // 搜索历史和热门搜索视图
        searchBoardView = SearchHistoryView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
            ).apply {
                weight = 1f
            }
            visibility = View.VISIBLE
        }
        mainLayout.addView(searchBoardView)

        // 搜索结果Fragment容器
        fragmentContainer = FrameLayout(this).apply {
            // The id is saved with the instance state and reused on recreation, even in a new
            // process. The restored result fragment can then find its container again.
            id = savedInstanceState?.getInt(KEY_FRAGMENT_CONTAINER_ID, FRAGMENT_CONTAINER_ID)
                ?: FRAGMENT_CONTAINER_ID
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
            ).apply {
                weight = 1f
            }
            visibility = View.GONE // 初始隐藏
        }
        mainLayout.addView(fragmentContainer)

        // 设置内容视图
        setContentView(mainLayout)

        // 设置点击事件
        setupClickListeners()

        // 初始化搜索联想适配器
        setupSuggestionRecyclerView()

        // 初始化搜索面板
        setupSearchHistoryView()

        // 启动时先调用一次 Startup，获取占位词
        loadSearchStartup()

        // 如果是页面重建，检查是否有Fragment在返回栈中
        if (savedInstanceState != null && supportFragmentManager.backStackEntryCount > 0) {
            // 有Fragment在返回栈中，显示结果区域，隐藏搜索区域
            searchBarContainer.visibility = View.GONE
            // This mirrors the pane switch in performSearch, so a restored result fragment is
            // shown in the container found by the saved id.
            suggestionRecyclerView.visibility = View.GONE
            hideSearchBoard()
            fragmentContainer.visibility = View.VISIBLE
            fragmentContainer.layoutParams?.let { params ->
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                fragmentContainer.layoutParams = params
            }
        } else {
            // 首次创建，自动激活输入框
            searchInput.postDelayed({
                requestSearchFocus()
            }, 100)
        }
    }

    fun setupClickListeners() {
        // Back here always finishes the activity, unlike the system back key handled in
        // onBackPressed.
        backButton.setOnClickListener { finish() }

        // 输入框点击事件
        searchInput.setOnClickListener { requestSearchFocus() }

        // 清除按钮点击事件
        clearButton.setOnClickListener { searchInput.setText("") }

        // 搜索按钮点击事件
        searchButton.setOnClickListener {
            trackButtonClick("search")
            searchFromInput()
        }

        // 文本变化监听
        searchInput.addTextChangedListener(SearchInputWatcher())
        // 输入停顿后请求搜索联想
        searchInput.addTextChangedListener(com.fenrevik.aiyum.page.search.SearchInputWatcher(this))

        // 输入法搜索动作监听
        searchInput.setOnEditorActionListener(SearchEditorActionListener())
    }

    /**
     * 请求搜索框焦点（模拟点击效果）
     */
    fun requestSearchFocus() {
        // Guards the delayed call from onCreate, which may run after the activity has started
        // finishing.
        if (!isFinishing && !isDestroyed) {
            searchInput.requestFocus()
            updateSuggestionVisibility()
        }
    }

    fun setupSuggestionRecyclerView() {
        adapter = SearchSuggestionAdapter()
        suggestionRecyclerView.layoutManager = LinearLayoutManager(this)
        suggestionRecyclerView.adapter = adapter
        // 曝光埋点
        adapter.exposureCallback = this
        // 设置来源为当前searchId
        adapter.source = searchId

        // 设置点击监听器
        adapter.listener = SuggestionClickListener(this)
    }

    fun setupSearchHistoryView() {
        // 设置埋点页面和当前searchId
        searchBoardView.lxPage = this
        searchBoardView.searchId = searchId
        // 设置搜索面板点击监听
        searchBoardView.onHistoryItemTapListener = HistoryKeywordListener(this)
        searchBoardView.onHotSearchItemTapListener = BoardKeywordListener(this)
        searchBoardView.onClearHistoryListener = NoOpSearchListener()
    }

    /**
     * 从startup接口获取占位词
     */
    fun loadSearchStartup() {
        // Only one startup request is kept live; an earlier one is cancelled before the field is
        // replaced.
        startupCall?.takeIf { !it.isCanceled }?.cancel()
        startupCall = searchService.getSearchStartup(searchId)
        startupCall?.enqueue(object : Callback<SearchStartupDTO> {
            override fun onResponse(
                call: Call<SearchStartupDTO>,
                response: Response<SearchStartupDTO>
            ) {
                // A success without a body is treated as a failure. The log below runs after the
                // delegate, so it prints whatever placeholder the delegate left.
                if (response.isSuccessful && response.body() != null) {
                    // The first tip becomes the placeholder and the hot words fill the board.
                    SearchStartupCallback(this@SearchActivity).onResponse(call, response)
                    LogHelper.log(
                        "SearchActivity",
                        "获取启动热词成功，占位词: $placeholderKeywords"
                    )
                } else {
                    setDefaultPlaceholder()
                }
            }

            override fun onFailure(call: Call<SearchStartupDTO>, t: Throwable?) {
                LogHelper.log("SearchActivity", "获取启动热词失败: ${t?.message}")
                setDefaultPlaceholder()
            }
        })
    }

    fun setDefaultPlaceholder() {
        placeholderKeywords = "火锅"
    }


    /**
     * 埋点：按钮点击
     */
    fun trackButtonClick(searchClick: String) {
        val customData = HashMap<String, Any>()
        customData["button_name"] = searchClick
        // Sends the raw input text, untrimmed and possibly empty, even when the search itself
        // falls back to the placeholder.
        customData["keyword"] = searchInput.text.toString()
        // searchId is non-empty from onCreate onward; the check only matters for calls made before
        // that.
        if (searchId.isNotEmpty()) {
            customData["search_id"] = searchId
        }
        StatisticsReporter.reportPageEvent(this, "b_yum_es9i0hjz_mc", customData, true)
    }

    /**
     * 上报页面统计数据（包含searchId）
     */
    override fun getValLab(): Map<String, Any>? {
        // The result is null only while searchId is still empty, i.e. before onCreate assigns it.
        val customData = HashMap<String, Any>()
        // 添加searchId到埋点数据
        if (searchId.isNotEmpty()) {
            customData["search_id"] = searchId
        }

        // 只返回custom字段
        return if (customData.isEmpty()) {
            null
        } else {
            mapOf("custom" to customData)
        }
    }

    override fun getCid(): String = "c_yum_xu7adqh4"
    
    /**
     * 处理返回键点击事件
     */
    override fun onBackPressed() {
        // 检查是否有搜索结果Fragment在返回栈中
        if (supportFragmentManager.backStackEntryCount > 0) {
            // The count is read again after super, so the search view comes back only when the
            // last result entry has been removed; with several results stacked, each back press
            // removes one.
            super.onBackPressed()
            // 当Fragment被移除后，显示搜索输入控件，隐藏Fragment容器
            if (supportFragmentManager.backStackEntryCount == 0) {
                searchBarContainer.visibility = View.VISIBLE
                // The board is shown directly, not through updateSuggestionVisibility, so the
                // suggestion list stays hidden whatever the input state.
                searchBoardView.visibility = View.VISIBLE
                fragmentContainer.visibility = View.GONE
                // 恢复容器高度
                fragmentContainer.layoutParams?.let { params ->
                    params.height = 0
                    fragmentContainer.layoutParams = params
                }
            }
        } else {
            // 没有Fragment在返回栈中，直接正常处理
            super.onBackPressed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate so the recreated container gets the id the restored fragment
        // expects.
        outState.putInt(KEY_FRAGMENT_CONTAINER_ID, fragmentContainer.id)
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
        // Cancels only calls that are not already cancelled; either field may still be null.
        suggestionCall?.takeIf { !it.isCanceled }?.cancel()
        startupCall?.takeIf { !it.isCanceled }?.cancel()
    }

    private inner class SearchInputWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        /**
         * Runs after every edit, including setText from the clear button. It updates the clear
         * button, placeholder, search button and panes in turn from the same text.
         */
        override fun afterTextChanged(s: Editable?) {
            val text = s?.toString() ?: ""
            updateClearButtonVisibility(text)
            updatePlaceholderVisibility(text)
            updateSearchButtonVisibility(text.isNotEmpty())
            updateSuggestionVisibility()
        }
    }

    /**
     * 占位词显示更新
     * 输入框未聚焦且无文本时：显示占位词（模拟 hint 行为）
     */
    fun updatePlaceholderVisibility(text: String) {
        val shouldShow = !searchInput.hasFocus() && text.isEmpty()
        // The text is reset on each call, so a placeholder changed by the startup response shows
        // on the next edit.
        hintTextView.text = placeholderKeywords
        hintTextView.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    private inner class SearchEditorActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Search, Done or a hardware Enter key all submit. Returning true consumes the action,
            // so the editor does not process it further.
            val isSearchAction = actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                event?.keyCode == KeyEvent.KEYCODE_ENTER
            if (isSearchAction) {
                searchFromInput()
                return true
            }
            return false
        }
    }

    fun hideSearchBoard() {
        searchBoardView.visibility = View.GONE
    }

    fun updateSuggestionVisibility() {
        val isFocused = searchInput.hasFocus()
        val isEmpty = searchInput.text.isNullOrEmpty()
        // Focused with text shows suggestions; focused and empty shows the history/hot board;
        // unfocused hides both.
        if (isFocused && !isEmpty) {
            // 输入框聚焦且有文本时显示搜索联想
            suggestionRecyclerView.visibility = View.VISIBLE
            hideSearchBoard()
        } else if (isFocused && isEmpty) {
            // 输入框聚焦但无文本时显示历史/热门
            suggestionRecyclerView.visibility = View.GONE
            showSearchBoard()
        } else {
            // 失去焦点时都隐藏
            suggestionRecyclerView.visibility = View.GONE
            hideSearchBoard()
        }
    }


    fun showSearchBoard() {
        searchBoardView.visibility = View.VISIBLE
    }

    fun updateClearButtonVisibility(text: String) {
        // The clear button appears only when there is text and the input has focus.
        val shouldShow = text.isNotEmpty() && searchInput.hasFocus()
        clearButton.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }
}
