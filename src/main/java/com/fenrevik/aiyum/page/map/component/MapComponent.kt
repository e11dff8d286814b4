/*
 * Builds a full-screen map search overlay in code: a floating search bar, and below it a gradient
 * layer that shows either history, category and place sections or a result area with list,
 * loading, empty and error layers. bindModel must run before any search or state change, because
 * it creates searchModel, whose status LiveData picks the visible layer and is also read by the
 * network callbacks. search() cancels earlier requests, shows the loading layer and enqueues a v3
 * or legacy call. A response is applied only if its call is still the latest one and the status is
 * still TEXTING or SELECTING. Choosing a suggestion, category or place sets COMPLETE, which hides
 * the layer; cancelPendingSearch and resetSearch stop pending work.
 */
package com.fenrevik.aiyum.page.map.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Response
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.map.MapSearchResultDTO
import com.fenrevik.aiyum.data.map.v3.MapV3DTOs
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.operation.MapClient
import com.fenrevik.aiyum.operation.MapV3Client
import com.fenrevik.aiyum.page.map.model.MapItem
import com.fenrevik.aiyum.page.map.model.MapPinItemBuilder
import com.fenrevik.aiyum.page.map.model.MapSearchModel
import com.fenrevik.aiyum.page.map.model.MapSearchState
import com.fenrevik.aiyum.page.map.model.MapSuggestion
import com.fenrevik.aiyum.page.map.model.SearchState
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding

/**
 * 地图搜索主组件：搜索栏 + 历史/类目/地点区块 + 搜索结果及加载/空/失败遮罩
 */
class MapComponent(context: Context) : FrameLayout(context) {

  /**
   * Latest legacy request. Callbacks compare their call against it to drop responses from
   * superseded or cancelled calls, and search() cancels it before each new request.
   */
  var searchCall: Call<MapSearchResultDTO>? = null
  /**
   * Same role for the v3 endpoint. search() cancels both calls, so switching useV3Search between
   * searches leaves no older call able to apply its result.
   */
  var v3SearchCall: Call<MapV3DTOs.SearchResultDTO>? = null
  /**
   * Set in bindModel. selectResult writes selectedResult into it, so selecting before bindModel
   * throws UninitializedPropertyAccessException.
   */
  lateinit var model: MapSearchModel

  /** 搜索状态 */
  lateinit var searchModel: MapSearchState

  /** 返回按钮点击回调 */
  var onBackListener: (() -> Unit)? = null

  /** 搜索关键词变化回调 */
  var onKeywordChangeListener: ((String) -> Unit)? = null

  /** 搜索状态变化回调（STANDBY/TEXTING/COMPLETE 等） */
  var onStatusChangeListener: ((SearchState) -> Unit)? = null

  /** 搜索触发回调 */
  var onSearchTriggeredListener: ((String) -> Unit)? = null

  /** 搜索结果选中回调 */
  var onSearchResultSelectedListener: ((String, String) -> Unit)? = null

  /** 搜索框点击回调 */
  var onSearchBoxClickedListener: (() -> Unit)? = null

  /**
   * Read only when useV3Search is false, to choose getUserSearch over the plain search endpoint.
   */
  var useUserSearch: Boolean = false

  /** true 时走 v3 搜索接口，优先于 useUserSearch */
  var useV3Search: Boolean = false
  /**
   * targetUserId and sourceKey are passed only to the v3 search call.
   */
  var targetUserId: String? = null
  var sourceKey: String? = null

  var closeOnSearchBarBack: Boolean = false

  /** 主线程 Handler（延迟任务） */
  val mainHandler = Handler(Looper.getMainLooper())

  /**
   * All view fields are assigned in init, so they exist before bindModel wires them to the models.
   */
  lateinit var searchBar: SearchBarView
  private lateinit var historySection: HistoryPanel
  lateinit var sectionContainer: LinearLayout
  private lateinit var categorySection: CategoryView
  private lateinit var placeSection: HotPlacePanel
  private lateinit var resultAdapter: PoiListAdapter
  private lateinit var resultShade: RecyclerView
  private lateinit var loadingShade: FrameLayout
  private lateinit var emptyShade: FrameLayout
  private lateinit var errorShade: FrameLayout
  lateinit var resultContainer: FrameLayout
  lateinit var searchView: FrameLayout

  init {
    // The bar is added before searchView, and later FrameLayout children draw on top. Its
    // elevation of 20 keeps it above that layer.
    searchBar = SearchBarView(context).apply {
      elevation = 20f
      outlineSpotShadowColor = context.toContextColors().shadow
      layoutParams = FrameLayout.LayoutParams(-1, -2).apply {
        leftMargin = SizeUtils.dp(30)
        rightMargin = leftMargin
        // The top margin is the status bar height plus 30dp, so the bar starts below the system
        // bar.
        topMargin = SystemBarUtils.getStatusBarHeight(context) + SizeUtils.dp(30)
      }
      // Back empties the bar's text before forwarding to the outer listener. queryLive and status
      // are left for that listener to handle.
      onBackListener = { searchBar.fillKeyword(""); this@MapComponent.onBackListener?.invoke() }
      // Searches with the edit text as it is when the action fires, not with queryLive.
      onSearchListener = { search(searchEdit.text.toString()) }
      // Clearing empties the query and returns to STANDBY, and the status observer then hides
      // searchView.
      onClearListener = { searchModel.queryLive.value = ""; searchModel.status.value = SearchState.STANDBY }
      onSearchBoxClickListener = { this@MapComponent.onSearchBoxClickedListener?.invoke() }
    }
    addView(searchBar)

    // 搜索主遮罩（顶部透明渐变到白色）
    searchView = frameLayout {
      // Clickable with an empty listener, so taps on the layer are consumed here and do not reach
      // the views below it.
      isClickable = true
      setOnClickListener {}
      background = GradientDrawable().apply {
        // Gradient stops: transparent at 0, white from 14% of the height down to the bottom.
        setColors(intArrayOf(Color.TRANSPARENT, Color.WHITE, Color.WHITE), floatArrayOf(0f, 0.14f, 1f))
      }
      // Top padding equals 60dp plus the bar height plus the status bar height, so the sections
      // and results start below the floating bar.
      topPadding = SizeUtils.dp(60) + SearchBarView.BAR_HEIGHT + SystemBarUtils.getStatusBarHeight(context)
      layoutParams = LinearLayout.LayoutParams(-1, -1)
      visibility = View.GONE

      // 区块容器：历史/类目/地点
      sectionContainer = linearLayout {
        orientation = LinearLayout.VERTICAL
        layoutParams = LinearLayout.LayoutParams(-1, -1)

        historySection = HistoryPanel(context).apply {
          layoutParams = FrameLayout.LayoutParams(-1, -2).apply {
            bottomMargin = SizeUtils.dp(60)
          }
          // Fills the keyword and sets TEXTING, which shows the result area, but does not call
          // search(). Any request depends on whoever observes queryLive through
          // onKeywordChangeListener.
          onHistoryClickedListener = { kw ->
            // 仅置搜索框关键字并回输入状态
            searchBar.fillKeyword(kw)
            searchModel.queryLive.value = kw
            searchModel.status.value = SearchState.TEXTING
          }
        }
        addView(historySection)

        categorySection = CategoryView(context).apply {
          layoutParams = FrameLayout.LayoutParams(-1, -2).apply {
            bottomMargin = SizeUtils.dp(60)
          }
          // Category and place taps go straight to selectResult with no network request.
          onCategoryClickedListener = { item -> selectResult(item) }
        }
        addView(categorySection)

        placeSection = HotPlacePanel(context).apply {
          layoutParams = FrameLayout.LayoutParams(-1, -2)
          onPlaceClickedListener = { item -> selectResult(item) }
        }
        addView(placeSection)
      }

      // 结果区块组
      resultContainer = frameLayout {
        layoutParams = LinearLayout.LayoutParams(-1, -1)
        visibility = View.GONE

        resultShade = ankoView({ ctx: Context -> RecyclerView(ctx, null) }, theme = 0) {
          layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
          layoutParams = LinearLayout.LayoutParams(-1, -1)
          visibility = View.GONE
          addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
              super.onScrollStateChanged(recyclerView, newState)
              // Dragging switches status to SELECTING. Like TEXTING, it keeps the result container
              // visible and still lets search callbacks apply results.
              if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                searchModel.status.value = SearchState.SELECTING
              }
            }
          })
          resultAdapter = PoiListAdapter().apply {
            // A suggestion tap fills the bar and sets COMPLETE, but unlike selectResult it leaves
            // model.selectedResult unchanged. A POI tap only forwards its id and name, and the
            // status stays the same.
            onSuggestionClick = { suggestion -> setSearchComplete(suggestion.suggestion) }
            onPoiClick = { poi -> onSearchResultSelectedListener?.invoke(poi.id, poi.name) }
          }
          adapter = resultAdapter
        }

        // 搜索中遮罩
        loadingShade = frameLayout {
          layoutParams = LinearLayout.LayoutParams(-1, -1)
          visibility = View.GONE
          progressBar {
            isIndeterminate = true
          }.lparams(-2, -2) {
            gravity = Gravity.CENTER
            width = SizeUtils.dp(100)
            height = SizeUtils.dp(100)
          }
        }

        // 暂无搜索结果遮罩
        emptyShade = frameLayout {
          layoutParams = LinearLayout.LayoutParams(-1, -1)
          visibility = View.GONE
          imageView {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(R.drawable.duck_cascade)
          }.lparams(-2, -2) {
            width = SizeUtils.dp(400)
            height = SizeUtils.dp(400)
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = SizeUtils.dp(200)
          }
        }

        // 搜索失败遮罩（点击重试）
        errorShade = frameLayout {
          layoutParams = LinearLayout.LayoutParams(-1, -1)
          visibility = View.GONE
          isClickable = true
          // Retry uses queryLive, with null treated as empty, not the current edit text.
          setOnClickListener { search(searchModel.queryLive.value.orEmpty()) }
          linearLayout {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            imageView {
              scaleType = ImageView.ScaleType.CENTER_INSIDE
              setImageResource(R.drawable.duck_cascade)
            }.lparams(-2, -2) {
              width = SizeUtils.dp(400)
              height = SizeUtils.dp(400)
            }
            textView {
              text = context.getString(R.string.map_search_error_retry)
              setTextColor(context.toContextColors().secondaryText)
              setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp(28).toFloat())
              gravity = Gravity.CENTER
            }.lparams(-2, -2) {
              width = -2
              height = -2
              topMargin = SizeUtils.dp(20)
            }
          }.lparams(-2, -2) {
            width = -2
            height = -2
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = SizeUtils.dp(200)
          }
        }
      }
    }
  }

  /**
   * 绑定数据模型，配置各区块与搜索状态的订阅。
   */
  fun bindModel(model: MapSearchModel) {
    // Stored for selectResult, which writes the chosen item to it.
    this.model = model

    // 1. History Section
    historySection.model = model
    // observeForever re-renders history on every change, whatever the view's lifecycle state.
    model.searchHistory.observeForever { historySection.render(it) }

    // 2. Category Section
    val categories = model.suggestions.filter { it.type == MapItem.Type.CATEGORY }
    // Each section is hidden when the model has no items of its type.
    categorySection.visibility = if (categories.isEmpty()) View.GONE else View.VISIBLE
    // Items are built once from the suggestions present at bind time, and each view is appended to
    // the section's collection.
    for (item in categories) {
      val collection = categorySection.collection
      val itemView = CategoryItemView(categorySection.context)
      // f() 为 Picasso RequestCreator 的缩放方法（混淆名）
      Picasso.with(itemView.context).load(item.imageUrl).fit().f().into(itemView.imageView)
      itemView.titleText.text = item.title
      itemView.isClickable = true
      // Goes through the section's listener, so the tap ends in selectResult.
      itemView.setOnClickListener { categorySection.onCategoryClickedListener?.invoke(item) }
      collection.addView(itemView)
    }

    // 3. Place Section
    val places = model.suggestions.filter { it.type == MapItem.Type.PLACE }
    placeSection.visibility = if (places.isNotEmpty()) View.VISIBLE else View.GONE
    for (item in places) {
      val collection = placeSection.placeTags
      val itemView = PlaceItemView(placeSection.context)
      itemView.nameView.text = item.title
      itemView.isClickable = true
      itemView.setOnClickListener { placeSection.onPlaceClickedListener?.invoke(item) }
      collection.addView(itemView)
    }

    // 4. Search Bar binding
    searchModel = MapSearchState().apply {
      hint = model.searchHint.value.orEmpty()
    }
    searchBar.model = searchModel
    val placeholderText = searchBar.placeholderText
    val builder = SpannableStringBuilder()
    val iconSize = SizeUtils.dp(32)
    // mutate gives this drawable its own state. It is then sized to a 32dp square for the span.
    val icon = searchBar.context.getDrawable(R.drawable.map_search)!!.mutate()
    icon.setBounds(0, 0, iconSize, iconSize)
    val iconText = SpannableString(" ")
    // The image span replaces the single space at index 0. The placeholder reads icon, space,
    // hint.
    iconText.setSpan(ImageSpan(icon, DynamicDrawableSpan.ALIGN_CENTER), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    builder.append(iconText)
    builder.append(SpannableString(" "))
    builder.append(SpannableString(searchModel.hint))
    placeholderText.text = builder
    searchBar.searchEdit.hint = searchModel.hint
    // The bar reacts to status on its own. The observer below handles the layer visibility
    // separately.
    searchModel.status.observeForever { searchBar.onStatusChanged(it) }

    // 5. Result Section
    resultAdapter.model = searchModel
    searchModel.results.observeForever {
      resultAdapter.submit(it)
    }
    // STANDBY and COMPLETE hide the layer, READY shows the sections, and TEXTING or SELECTING show
    // the results. The outer listener fires after the views have been updated.
    searchModel.status.observeForever { state ->
      when (state) {
        SearchState.STANDBY -> searchView.visibility = View.GONE
        SearchState.READY -> {
          searchView.visibility = View.VISIBLE
          sectionContainer.visibility = View.VISIBLE
          resultContainer.visibility = View.GONE
        }
        SearchState.TEXTING, SearchState.SELECTING -> {
          searchView.visibility = View.VISIBLE
          sectionContainer.visibility = View.GONE
          resultContainer.visibility = View.VISIBLE
        }
        SearchState.COMPLETE -> searchView.visibility = View.GONE
      }
      onStatusChangeListener?.invoke(state)
    }
    searchModel.queryLive.observeForever { keyword ->
      onKeywordChangeListener?.invoke(keyword)
    }
  }

  /** 取消一切待发搜索/异步调用，防止 BACK 后迟到回调复活遮罩 */
  fun cancelPendingSearch() {
    // A null token removes every pending callback and message on mainHandler. Cancelling both
    // calls stops their callbacks from reopening layers after the user goes back.
    mainHandler.removeCallbacksAndMessages(null)
    searchCall?.cancel()
    v3SearchCall?.cancel()
  }

  fun hideKeyboard() {
    // Hiding the keyboard also drops pending searches.
    cancelPendingSearch()
    searchBar.keyboard.hideKeyboard()
  }

  /** 回初态并隐藏搜索层 */
  fun resetSearch() {
    // Returns early if bindModel has not run, since searchModel would be uninitialised.
    if (!this::searchModel.isInitialized) return
    cancelPendingSearch()
    // Hidden right away. Setting STANDBY below also hides it through the status observer.
    searchView.visibility = View.GONE
    searchBar.fillKeyword("")
    searchModel.queryLive.value = ""
    searchModel.status.value = SearchState.STANDBY
  }

  /** 选中条目（同步填充关键字 + 置 COMPLETE 状态 + 写入模型的选中项） */
  fun selectResult(suggestion: MapItem) {
    // Status is set first, so a response that arrives later fails the TEXTING/SELECTING check and
    // is ignored.
    searchModel.status.value = SearchState.COMPLETE
    searchBar.fillKeyword(suggestion.title)
    model.selectedResult.value = suggestion
  }

  /** 搜索入口 */
  fun search(keyword: String) {
    // 立即显示加载遮罩（隐藏旧内容）
    resultShade.visibility = View.GONE
    // Every outcome layer is hidden before loading shows, so only one layer is visible when a new
    // request starts.
    emptyShade.visibility = View.GONE
    errorShade.visibility = View.GONE
    loadingShade.visibility = View.VISIBLE

    // Both calls are cancelled and the chosen one is reassigned below, so only the newest request
    // can pass the identity check.
    searchCall?.cancel()
    v3SearchCall?.cancel()

    // v3 搜索：结果转换为旧版搜索结果结构
    if (useV3Search) {
      val call = MapV3Client.instance.search(keyword, targetUserId, sourceKey)
      v3SearchCall = call
      call?.enqueue(object : Callback<MapV3DTOs.SearchResultDTO> {
        override fun onFailure(call: Call<MapV3DTOs.SearchResultDTO>, t: Throwable) {
          // Identity check: a failure from a superseded call leaves the current layers untouched.
          if (call == v3SearchCall) {
            this@MapComponent.showError()
          }
        }

        override fun onResponse(call: Call<MapV3DTOs.SearchResultDTO>, response: Response<MapV3DTOs.SearchResultDTO>) {
          // Example: the user taps a place and the status becomes COMPLETE before this response
          // arrives. The response is then dropped and no layer changes.
          if (call == v3SearchCall && (searchModel.status.value == SearchState.TEXTING
              || searchModel.status.value == SearchState.SELECTING)) {
            // The v3 body is converted to the legacy shape, so the mapping below matches the
            // legacy branch.
            val dto = response.body()?.toLegacySearchResult()
            if (response.isSuccessful && dto != null) {
              // Null lists count as empty. With zero suggestions and zero POIs the empty layer
              // shows instead of the list.
              val suggestions = dto.understandings?.map { MapSuggestion.fromDto(it!!) }.orEmpty()
              val pois = dto.pois?.map { MapPinItemBuilder.fromDto(it!!) }.orEmpty()
              loadingShade.visibility = View.GONE
              if (suggestions.isEmpty() && pois.isEmpty()) {
                emptyShade.visibility = View.VISIBLE
              } else {
                resultShade.visibility = View.VISIBLE
              }
              // Suggestions are assigned first, then results. The results observer set up in
              // bindModel then submits the POIs to the adapter.
              searchModel.suggestions.value = suggestions
              searchModel.results.value = pois
            } else {
              this@MapComponent.showError()
            }
          }
        }
      })
      // Stops here, so the legacy request below is never sent when v3 is on.
      return
    }

    // Without v3, useUserSearch picks between the two legacy endpoints.
    val call = if (useUserSearch) MapClient.service.getUserSearch(keyword)
    else MapClient.service.search(keyword)
    searchCall = call
    call?.enqueue(object : Callback<MapSearchResultDTO> {
      override fun onFailure(call: Call<MapSearchResultDTO>, t: Throwable) {
        // Failures from superseded calls are ignored. Otherwise showError decides whether to show
        // the error layer.
        if (call == searchCall) {
          this@MapComponent.showError()
        }
      }

      override fun onResponse(call: Call<MapSearchResultDTO>, response: Response<MapSearchResultDTO>) {
        // Applied only for the latest call while the user is still typing or browsing results, the
        // same rule as the v3 branch.
        if (call == searchCall && (searchModel.status.value == SearchState.TEXTING
            || searchModel.status.value == SearchState.SELECTING)) {
          val result = response.body()
          if (response.isSuccessful && result != null) {
            val suggestions = result.understandings?.map { MapSuggestion.fromDto(it!!) }.orEmpty()
            val pois = result.pois?.map { MapPinItemBuilder.fromDto(it!!) }.orEmpty()
            loadingShade.visibility = View.GONE
            if (suggestions.isEmpty() && pois.isEmpty()){
              emptyShade.visibility = View.VISIBLE
            }else{
              resultShade.visibility = View.VISIBLE
            }
            searchModel.suggestions.value = suggestions
            searchModel.results.value = pois
          } else {
            this@MapComponent.showError()
          }
        }
      }
    })
  }

  /** 仅在输入/选择状态下切到失败遮罩 */
  fun showError() {
    // The status check means a failure after COMPLETE or STANDBY changes nothing, so the error
    // layer cannot reopen a hidden search layer.
    val status = searchModel.status.value
    if (status == SearchState.TEXTING || status == SearchState.SELECTING) {
      loadingShade.visibility = View.GONE
      errorShade.visibility = View.VISIBLE
    }
  }

  fun setSearchComplete(text: String) {
    // Sets COMPLETE and fills the bar, which hides the search layer, but does not write
    // model.selectedResult.
    searchModel.status.value = SearchState.COMPLETE;
    searchBar.fillKeyword(text)
  }

  companion object {
    const val NONE = 0
  }

}
