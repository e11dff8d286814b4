/*
 * Builds a bottom-sheet restaurant picker in code and lays it over the Activity's content view on
 * a dimmed backdrop. On construction it fetches the current user's POI list into selectedItems,
 * which RestaurantAdapter displays. Typed keywords lead to searchRestaurants, which refills that
 * same list with paged search results. Both network callbacks, the adapter and the confirm button
 * share selectedItems, so whatever the last response left there is what gets confirmed. show()
 * attaches the view and animates it in; dismiss() notifies the listener, drops the keyboard helper
 * and animates out with a ViewRemovingListener attached to the fade.
 */
package com.fenrevik.aiyum.page.album

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.PoiListItemDTO
import com.fenrevik.aiyum.data.PoiSearchDTO
import com.fenrevik.aiyum.extension.KeyboardHelper
import com.fenrevik.aiyum.feature.AccountManager
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.foundation.network.PagedResponse
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.BannerImageView
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.model.AlbumPoiModel
import com.fenrevik.aiyum.page.search.SearchService
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlin.jvm.internal.Ref

/**
 * initialItems is not read here beyond being handed to RestaurantAdapter at construction, so
 * changing it later has no effect on this class.
 */
class RestaurantSearchDialog(context: Context, private val initialItems: List<AlbumPoiModel>?) : FrameLayout(context) {
    
    private val contextRef = WeakReference(context)
    /**
     * Search callbacks post their adapter and visibility updates through this handler, so those
     * updates run on the main thread whatever thread delivers the response.
     */
    @JvmField
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Nullable because it is assigned in init. loadPoiDetails uses a safe call, so a null service
     * means no request at all. searchRestaurants dereferences it with !!.
     */
    private var searchService: SearchService? = null
    
    private lateinit var containerView: FrameLayout
    private lateinit var contentContainerView: LinearLayout
    lateinit var searchEditText: EditText
    private lateinit var textContainer: FrameLayout
    lateinit var restaurantRecyclerView: RecyclerView
    lateinit var adapter: RestaurantAdapter
    private lateinit var confirmButton: TextView
    /**
     * Replaced by a fresh manager on every non-empty search. Response callbacks compare against it
     * to drop results that belong to an earlier search.
     */
    private var requestManager: PagedRequestManager? = null
    private var keyboardHelper: KeyboardHelper? = null
    
    /**
     * This list instance is handed to the adapter, so clearing or refilling it here changes what
     * the list shows once notifyDataSetChanged runs. Both loaders overwrite it. The confirm button
     * acts only when it is non-empty.
     */
    @JvmField
    val selectedItems: ArrayList<PoiSearchDTO> = ArrayList()
    /**
     * Nothing in this class adds to this list; it only passes it to the adapter alongside
     * selectedItems.
     */
    val candidateItems: ArrayList<PoiSearchDTO> = ArrayList()
    
    /**
     * searchRestaurants sends this as the "keyword" query parameter. An empty value makes it
     * return without sending a request.
     */
    @JvmField
    var keyword: String = ""
    
    // 标志位，表示是否需要重新加载
    @JvmField
    var shouldReload: Boolean = true
    
    var selectedListener: OnRestaurantSelectedListener? = null
    
    // 餐厅确认监听器
    var confirmedListener: OnRestaurantsConfirmedListener? = null

    // 关闭监听器
    private var dismissListener: OnDismissListener? = null

    @JvmField
    val postLayoutTask: Runnable

    companion object {
        const val INITIAL_STATE = 0
    }
    
    init {
        
        // The service must exist before loadPoiDetails runs at the end of init, which is why it is
        // created before any view is built.
        this.searchService = YumNetworkService.createWithLocation(SearchService::class.java)
        setBackgroundColor(Color.TRANSPARENT)
        
        // 增加一个默认的点击关闭
        setBackgroundColor(Color.TRANSPARENT)
        val dimmingView = View(context)
        // A semi-transparent black scrim that fills the whole dialog behind the sheet.
        dimmingView.setBackgroundColor(Color.parseColor("#CC000000"))
        val dimmingParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        
        // Tapping the scrim goes through the same dismiss() path as the close button, so the
        // dismiss listener fires here too.
        dimmingView.setOnClickListener { dismiss() }
        
        dimmingView.layoutParams = dimmingParams
        addView(dimmingView)
        containerView = FrameLayout(context)
        containerView.setBackgroundColor(Color.TRANSPARENT)
        containerView.clipChildren = false
        val containerParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The sheet is anchored to the bottom and wraps its content, so its height follows the
        // title, search field, fixed-height list and button.
        containerParams.gravity = Gravity.BOTTOM
        containerView.layoutParams = containerParams
        addView(containerView)
        contentContainerView = LinearLayout(context)
        contentContainerView.orientation = LinearLayout.VERTICAL
        contentContainerView.setBackgroundColor(Color.TRANSPARENT)
        val contentParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        contentContainerView.layoutParams = contentParams
        contentContainerView.setPadding(0, 0, 0, SizeUtils.dp(40))
        containerView.addView(contentContainerView)
        // A background layer for the sheet: the banner image at the top, then a white block that
        // fills the remaining height, all drawn behind contentContainerView.
        val bannerTextView = LinearLayout(context)
        bannerTextView.orientation = LinearLayout.VERTICAL
        bannerTextView.setBackgroundColor(Color.TRANSPARENT)
        val bannerTextViewParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        bannerTextView.layoutParams = bannerTextViewParams

        val bannerImageView = BannerImageView(context)
        bannerTextView.addView(bannerImageView)

        val bottomBlock = LinearLayout(context)
        bottomBlock.setBackgroundColor(Color.WHITE)
        // A height of 0 with weight 1 lets this block take all the vertical space left below the
        // banner, so the white area reaches the bottom of the sheet.
        bottomBlock.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
        bannerTextView.addView(bottomBlock)

        containerView.addView(bannerTextView)
        // The background layer was added after the content, so it would otherwise sit on top.
        // Raising contentContainerView keeps the title, search field, list and button visible and
        // touchable.
        containerView.bringChildToFront(contentContainerView)

        val titleTextView = TextView(context)
        titleTextView.text = "添加餐厅"
        TextStyleUtil.setTextSizeDp(titleTextView, 40)
        TextStyleUtil.setTypefaceStyle(titleTextView, 500)
        titleTextView.setTextColor(context.getColor(R.color.primary_text))
        titleTextView.gravity = Gravity.CENTER
        
        val titleParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        titleParams.topMargin = SizeUtils.dp(52)
        titleParams.leftMargin = SizeUtils.dp(30)
        titleParams.rightMargin = SizeUtils.dp(30)

        titleTextView.layoutParams = titleParams
        contentContainerView.addView(titleTextView)
        
        searchEditText = EditText(context)
        searchEditText.hint = "搜索想添加的餐厅名称"
        searchEditText.setTextColor(context.getColor(R.color.primary_text))
        searchEditText.setHintTextColor(context.getColor(R.color.secondary_text))
        
        val edittextBackground = GradientDrawable().apply {
            cornerRadius = SizeUtils.dp(30).toFloat()
            setStroke(SizeUtils.dp(1), context.getColor(R.color.separate_line))
        }
        // The 88dp left padding keeps typed text clear of the search icon. The icon starts 40dp in
        // and is 32dp wide, so it ends at 72dp, before the text starts at 88dp.
        searchEditText.background = edittextBackground
        searchEditText.setPadding(
            SizeUtils.dp(88), 
            SizeUtils.dp(30),
            SizeUtils.dp(30),
            SizeUtils.dp(30)
        )
        TextStyleUtil.setTextSizeDp(searchEditText, 36)
        searchEditText.isSingleLine = true
        searchEditText.maxLines = 1

        // A mutable int box seeded with -1 and shared with SearchBorderLayoutListener. That
        // listener also gets this dialog and runs on every global layout pass of the EditText.
        val heightRef = Ref.IntRef()
        heightRef.element = -1
        val editTextBorderListener = SearchBorderLayoutListener(this, heightRef)
        // 将监听器添加到EditText的布局观察者中
        searchEditText.viewTreeObserver.addOnGlobalLayoutListener(editTextBorderListener)

        // 创建一个FrameLayout作为EditText的容器
        textContainer = FrameLayout(context)
        textContainer.setBackgroundColor(Color.TRANSPARENT)

        val containerLayoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        containerLayoutParams.topMargin = SizeUtils.dp(40)
        containerLayoutParams.leftMargin = SizeUtils.dp(30)
        containerLayoutParams.rightMargin = SizeUtils.dp(30)
        textContainer.layoutParams = containerLayoutParams
        
        // 重新设置EditText的布局参数
        val editTextLayoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT  // 填充容器
        )
        searchEditText.layoutParams = editTextLayoutParams
        
        // 添加EditText到容器
        textContainer.addView(searchEditText)
        
        // 添加EditText容器到内容容器
        contentContainerView.addView(textContainer)
        
        val searchIcon = ImageView(context)
        searchIcon.setImageResource(R.drawable.hometown_search)
        val searchIconParams = LayoutParams(
            SizeUtils.dp(32),
            SizeUtils.dp(36)
        )
        // The icon sits in the same FrameLayout as the EditText and is added after it, so it draws
        // over the field's bottom-left corner inside the reserved left padding.
        searchIconParams.gravity = Gravity.BOTTOM or Gravity.LEFT
        searchIconParams.leftMargin = SizeUtils.dp(40)
        searchIconParams.bottomMargin = SizeUtils.dp(40)
        searchIcon.layoutParams = searchIconParams

        // 将搜索图标添加到容器中
        textContainer.addView(searchIcon)
        
        // 初始化餐厅列表
        restaurantRecyclerView = RecyclerView(context, null)
        restaurantRecyclerView.visibility = View.VISIBLE
        restaurantRecyclerView.layoutManager = LinearLayoutManager(context)
        
        val recyclerParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            SizeUtils.dp(800)  // 固定高度
        )
        recyclerParams.topMargin = SizeUtils.dp(20)
        recyclerParams.leftMargin = SizeUtils.dp(30)
        recyclerParams.rightMargin = SizeUtils.dp(30)
        restaurantRecyclerView.layoutParams = recyclerParams
        
        // 处理餐厅选择
        val f2: (PoiSearchDTO) -> Unit = { restaurant: PoiSearchDTO ->
            selectedListener?.onRestaurantSelected(restaurant)
        }
        // 创建一个适配器，用于绑定数据到RecyclerView
        adapter = RestaurantAdapter(selectedItems, candidateItems, initialItems, f2)

        // 设置餐厅列表适配器
        restaurantRecyclerView.adapter = adapter
        // 添加餐厅列表到内容容器
        contentContainerView.addView(restaurantRecyclerView)

        // 确认按钮
        confirmButton = TextView(context)
        confirmButton.text = "完成"
        confirmButton.setTextColor(Color.parseColor("#FFEE42"))
        TextStyleUtil.setTextSizeDp(confirmButton, 32)
        confirmButton.setBackgroundColor(context.getColor(R.color.primary_text))
        confirmButton.gravity = Gravity.CENTER
        
        // 设置确认按钮背景和圆角
        val buttonBackground = GradientDrawable().apply {
            cornerRadius = SizeUtils.dp(44).toFloat()
            setColor(context.getColor(R.color.primary_text))
        }
        confirmButton.background = buttonBackground

        // 设置确认按钮布局参数
        val buttonParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            SizeUtils.dp(88)
        )
        buttonParams.leftMargin = SizeUtils.dp(30)
        buttonParams.rightMargin = SizeUtils.dp(30)
        buttonParams.topMargin = SizeUtils.dp(40)
        confirmButton.layoutParams = buttonParams

        // 确认按钮点击事件：通知确认监听器并关闭
        confirmButton.setOnClickListener {
            // Confirm does nothing while the list is empty. Otherwise the listener receives the
            // dialog's own selectedItems instance, and dismiss() runs only after the listener
            // returns.
            if (selectedItems.isNotEmpty()) {
                confirmedListener?.onRestaurantsConfirmed(selectedItems)
                dismiss()
            }
        }

        // 添加确认按钮到内容容器
        contentContainerView.addView(confirmButton)

        // 创建关闭按钮
        val closeButton = ImageView(context)
        closeButton.setImageResource(R.drawable.icon_close)
        closeButton.scaleType = ImageView.ScaleType.FIT_CENTER

        // 设置关闭按钮布局参数
        val closeParams = LayoutParams(
            SizeUtils.dp(50),
            SizeUtils.dp(50)
        )
        // Pinned to the top-right of the sheet container with no top margin, so it sits over the
        // banner area rather than inside the content column.
        closeParams.gravity = Gravity.TOP or Gravity.RIGHT
        closeParams.rightMargin = SizeUtils.dp(40)
        closeButton.layoutParams = closeParams

        // 关闭按钮点击事件
        closeButton.setOnClickListener { dismiss() }

        // 添加关闭按钮到容器
        containerView.addView(closeButton)

        // 添加搜索输入监听
        searchEditText.addTextChangedListener(SearchTextWatcher(this))

        // 加载POI详情数据
        loadPoiDetails()

        // Assigned last in init. The loadPoiDetails() call above already fires its request at
        // construction time, before show() is ever called. SearchTextWatcher posts this task
        // 500 ms after the last keystroke, so the search runs once typing pauses.
        postLayoutTask = Runnable { searchRestaurants() }
    }
    
    // 搜索餐厅
    fun searchRestaurants() {
        // An empty keyword leaves the current list and requestManager untouched. Whatever
        // loadPoiDetails or an earlier search put there stays on screen.
        if (keyword.isEmpty()) {
            // 当关键词为空时，不执行搜索操作
            return
        }
        // 执行搜索操作加载数据
        val queryParams = HashMap<String, String>()
        queryParams["keyword"] = keyword
        // Each search starts from a fresh manager and query map, so paging never continues from a
        // previous keyword.
        val manager = PagedRequestManager(10, queryParams)
        // Stored before the request goes out so the callback's identity check can tell stale
        // responses apart. For example, if a search for "a" is followed by one for "ab", a late
        // "a" response sees the "ab" manager and returns without touching the list.
        this.requestManager = manager

        // 清空列表，等待新的数据加载
        selectedItems.clear()
        // Clears old results immediately, so an empty list shows while the new page loads, and it
        // stays empty if the search fails or returns nothing.
        adapter.notifyDataSetChanged()
        
        requestManager?.let {
            if (!it.isLoading) {
                // The service method is passed as a reference, so the manager builds and sends the
                // call itself using the query map it holds.
                requestManager?.loadNextPage(this.searchService!!::searchPoiList, object : com.sankuai.meituan.retrofit2.h<PagedResponse<PoiSearchDTO>> {
                    override fun onResponse(
                        call: Call<PagedResponse<PoiSearchDTO>>,
                        response: Response<PagedResponse<PoiSearchDTO>>
                    ) {
                        // Reference equality with the manager captured at request time; any newer
                        // search makes this response a no-op.
                        if (requestManager !== manager) return
                        val responseData = response.body()
                        val data = responseData?.data

                        // A non-empty page replaces the list. An empty or missing page leaves the
                        // list cleared from the start of the search.
                        if (data != null && data.isNotEmpty()) {
                            // 将搜索结果添加到selectedItems中
                            selectedItems.clear()
                            selectedItems.addAll(data)
                            // 更新适配器
                            mainHandler.post {
                                adapter.notifyDataSetChanged()
                                restaurantRecyclerView.visibility = View.VISIBLE
                            }
                        } else {
                            // 没有搜索结果
                            mainHandler.post {
                                restaurantRecyclerView.visibility = View.VISIBLE
                            }
                        }
                    }

                    // On failure the list stays cleared; the error is only logged and the list is
                    // kept visible.
                    override fun onFailure(call: Call<PagedResponse<PoiSearchDTO>>, t: Throwable) {
                        // 请求失败
                        LogHelper.log("RestaurantSearchDialog", "搜索餐厅失败: ${t.message}")
                        mainHandler.post {
                            restaurantRecyclerView.visibility = View.VISIBLE
                        }
                    }
                })
            }
        }
    }
    
    public fun show() {
        // Without a root view the dialog is not attached and no animation runs, so show() then has
        // no visible effect.
        val rootLinearLayout = getActivityRootView()
        if (rootLinearLayout != null) {
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            this@RestaurantSearchDialog.layoutParams = layoutParams
            rootLinearLayout.addView(this@RestaurantSearchDialog)
            // 如果context是Activity，则初始化键盘监听
            if (this@RestaurantSearchDialog.context is Activity) {
                // The keyboard helper exists only for an Activity context. Without it,
                // clearSearchFocus cannot hide the keyboard.
                keyboardHelper = KeyboardHelper(this@RestaurantSearchDialog.context, searchEditText)
            }

            // 初始状态：透明且在屏幕下方
            this@RestaurantSearchDialog.alpha = 0f
            // The whole dialog fades from 0 to 1 while the sheet slides up 100dp into place; both
            // animations run for 250 ms and start together.
            this@RestaurantSearchDialog.containerView.translationY = SizeUtils.dp(100).toFloat()
            // 创建动画
            val alphaAnimator = ObjectAnimator.ofFloat(this@RestaurantSearchDialog, "alpha", 0f, 1f)
            val translationAnimator = ObjectAnimator.ofFloat(
                this@RestaurantSearchDialog.containerView,
                "translationY",
                SizeUtils.dp(100).toFloat(),
                0f
            )
            // 设置动画时长
            alphaAnimator.duration = 250
            translationAnimator.duration = 250

            // 启动动画
            alphaAnimator.start()
            translationAnimator.start()
        }
    }
    
    /**
     * Called by the scrim, the close button and confirm. The dismiss listener is notified before
     * the exit animation starts, while the view is still attached.
     */
    fun dismiss() {
        // 通知监听器
        if (dismissListener != null) {
            dismissListener?.onDismiss()
        }
        
        // 移除键盘监听器
        if (keyboardHelper != null) {
            keyboardHelper?.removeLayoutListener()
            keyboardHelper = null
        }

        // The fade always runs from 1 to 0, and the slide from 0 down to 100dp, mirroring show().
        val alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        val translationAnimator = ObjectAnimator.ofFloat(containerView, "translationY", 0f, SizeUtils.dp(100).toFloat())
        
        // 设置动画时长
        val duration = 250L
        alphaAnimator.duration = duration
        translationAnimator.duration = duration
        
        // 设置动画结束监听器
        alphaAnimator.addListener(ViewRemovingListener(this))
        
        // 同时启动动画
        alphaAnimator.start()
        translationAnimator.start()
    }
    
    /**
     * With an Activity context this returns the window's content view. Otherwise it climbs from
     * this view to the topmost View ancestor and returns that ancestor's parent only if it is a
     * ViewGroup with the content id.
     */
    private fun getActivityRootView(): ViewGroup? {
        if (context is Activity) {
            return (context as Activity).findViewById<View>(android.R.id.content) as? ViewGroup
        }
        var parent: View = this
        while (true) {
            val parent2 = parent.parent
            if (parent2 !is View) {
                break
            }
            parent = parent.parent as View
        }
        val parent3 = parent.parent
        val viewGroup: ViewGroup? = parent3 as? ViewGroup
        return if (viewGroup?.id == android.R.id.content) viewGroup else null
    }

    /**
     * Focus is always cleared, but the keyboard is hidden only between show() with an Activity
     * context and the next dismiss(), while keyboardHelper is set.
     */
    fun clearSearchFocus() {
        searchEditText.clearFocus()

        // 隐藏键盘
        keyboardHelper?.let { helper ->
            helper.hideKeyboard()
        }

    }

    /**
     * These setters do the same as assigning the listener properties directly. The selected and
     * confirmed listeners are also public properties.
     */
    fun setOnDismissListener(listener: OnDismissListener?) {
        dismissListener = listener
    }

    fun setOnRestaurantSelectedListener(listener: OnRestaurantSelectedListener?) {
        selectedListener = listener
    }

    fun setOnRestaurantsConfirmedListener(listener: OnRestaurantsConfirmedListener?) {
        confirmedListener = listener
    }

    // Dismiss监听器接口
    interface OnDismissListener {
        /**
         * Invoked at the start of dismiss(), before the exit animation, so the dialog may still be
         * on screen when this runs.
         */
        fun onDismiss()
    }
    
    /**
     * 加载POI详情数据 - 使用POI详情接口加载当前用户的POI列表
     */
    fun loadPoiDetails() {
        // Both userId and targetUserId take the signed-in user's id, so the request lists that
        // user's own POIs. A null id is sent as an empty string.
        val queryParams: MutableMap<String, String> = HashMap()
        val after: String? = AccountManager.INSTANCE.getUserId()
        queryParams["userId"] = after ?: ""
        val after2: String? = AccountManager.INSTANCE.getUserId()
        queryParams["targetUserId"] = after2 ?: ""
        queryParams["sortType"] = "2"
        // Only the first page is requested, at offset 0 with limit 50. Nothing here asks for later
        // pages.
        queryParams["limit"] = "50"
        queryParams["offset"] = "0"
        // Unlike searchRestaurants, this response updates the adapter and visibility directly
        // instead of posting through mainHandler.
        this.searchService?.getPoiListDetail(queryParams)?.enqueue(object : com.sankuai.meituan.retrofit2.h<PagedResponse<PoiListItemDTO>> {
            override fun onResponse(call: Call<PagedResponse<PoiListItemDTO>>, response: Response<PagedResponse<PoiListItemDTO>>) {
                val responseData = response.body()
                val data = responseData?.data
                
                if (data != null && data.isNotEmpty()) {
                    // 将API返回的数据转换为PoiSearchDTO列表
                    val poiList = data.map { item ->
                        PoiSearchDTO().apply {
                            poiId = item.poiId
                            poiName = item.poiName
                            category = item.category
                            location = item.location
                            distance = item.distance
                            lat = item.lat
                            lng = item.lng
                            avgPrice = item.avgPrice
                            // 使用poiTopImg字段设置poiImg
                            poiImg = item.poiTopImg
                            // 设置互动信息字段
                            poiInteractionInfo = item.poiInteractionInfo
                            // categoryIcon置空
                            categoryIcon = ""
                        }
                    }
                    
                    // 更新适配器数据
                    selectedItems.clear()
                    // Replaces the list contents, including any search results already shown if a
                    // search finished before this response.
                    selectedItems.addAll(poiList)
                    
                    // 通知适配器数据已更新
                    adapter.notifyDataSetChanged()
                    
                    // 显示餐厅列表
                    restaurantRecyclerView.visibility = View.VISIBLE
                    
                    LogHelper.log("RestaurantSearchDialog", "加载POI详情成功，共${poiList.size}条数据")
                } else {
                    // 无数据
                    selectedItems.clear()
                    // An empty or missing body clears the list, so the picker shows no
                    // restaurants.
                    adapter.notifyDataSetChanged()
                    restaurantRecyclerView.visibility = View.VISIBLE
                    LogHelper.log("RestaurantSearchDialog", "POI详情列表为空")
                }
            }
            
            override fun onFailure(call: Call<PagedResponse<PoiListItemDTO>>, t: Throwable) {
                // 请求失败
                LogHelper.log("RestaurantSearchDialog", "加载POI详情失败: ${t.message}")
                // 显示空状态
                selectedItems.clear()
                // On failure the list is also cleared and stays visible but empty.
                adapter.notifyDataSetChanged()
                restaurantRecyclerView.visibility = View.VISIBLE
            }
        })
    }

    /**
     * 餐厅选择监听器
     */
    interface OnRestaurantSelectedListener {
        /**
         * Called through the adapter's click callback for each tapped restaurant; the dialog
         * itself does not change selectedItems in response.
         */
        fun onRestaurantSelected(restaurant: PoiSearchDTO)
    }
    
    /**
     * 餐厅确认添加监听器
     */
    interface OnRestaurantsConfirmedListener {
        /**
         * Receives the dialog's selectedItems instance itself, which later loads in this dialog
         * can clear or refill.
         */
        fun onRestaurantsConfirmed(restaurants: List<PoiSearchDTO>)
    }
}
