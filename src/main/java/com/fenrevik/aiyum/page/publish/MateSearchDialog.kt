/*
 * Builds in code a sliding overlay for picking dining mates. It has a close row, a titled banner,
 * a search field, one area that shows a result list, a spinner or an empty message, and a bottom
 * bar with the picked count and a finish button. Each edit to the field calls search, which
 * cancels the previous request, waits 200 ms, queries the mate list endpoint, then feeds the
 * adapter and picks which area is visible. The caller sets pickedMates before show2, and the
 * adapter's toggle action changes it. The finish button passes that list to onFinish, and
 * dismissal cancels any pending search.
 */
package com.fenrevik.aiyum.page.publish

import com.fenrevik.aiyum.extension.toContextColors
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.http.GET
import com.sankuai.meituan.retrofit2.http.QueryMap
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.DiningMateDTO
import com.fenrevik.aiyum.extension.ContextColors
import com.fenrevik.aiyum.extension.awaitCall
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.network.PagedResponse
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.BannerImageView
import com.fenrevik.aiyum.foundation.ui.SlideOverlayView
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Fills its whole parent with a transparent background; the visible sheet is contentArea, which
 * starts 370 scaled units below the top.
 */
class MateSearchDialog(context: Context) : SlideOverlayView(context) {

    // 已选搭子列表（由外部设置）
    var pickedMates: MutableList<DiningMateDTO> = mutableListOf()

    // 完成回调
    var onFinish: ((List<DiningMateDTO>) -> Unit)? = null

    // 搜索结果
    private var searchResults: MutableList<DiningMateDTO> = mutableListOf()

    // MateToggleAction updates pickedMates (at most 20), the rows and the count.
    private val adapter = MatePickAdapter(MateToggleAction(this, context))

    /**
     * These views are assigned while init builds the layout, so no method that touches them may
     * run before that point in init.
     */
    private lateinit var searchInput: EditText
    private lateinit var resultList: RecyclerView
    private lateinit var loadingView: LinearLayout
    private lateinit var emptyView: LinearLayout
    private lateinit var selectedCountView: TextView
    /**
     * Holds only the latest search coroutine; search cancels it before launching a new one, and
     * onDismissed cancels it as well.
     */
    private var searchJob: Job? = null

    /**
     * Companion values are computed once and shared by every instance, so all dialogs use the same
     * scaled sizes.
     */
    companion object {
        private val imageHeight = SizeUtils.px(160)
        private val imageTopOffset = SizeUtils.px(-30)
        private val sidePadding = SizeUtils.px(40)
        private val buttonHeight = SizeUtils.px(82)
    }

    /**
     * Cancels an in-flight or still-delayed search, so no result or failure toast arrives after
     * the overlay is gone.
     */
    override fun onDismissed() {
        searchJob?.cancel()
    }

    /**
     * Builds the whole view tree first. The text watcher, the focus listener, the initial icon and
     * count updates and the first search("") must run after it, because they read the lateinit
     * views assigned during the build.
     */
    init {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setBackgroundColor(Color.TRANSPARENT)
        // Turning off clipping lets children draw outside their own bounds instead of being cut at
        // them.
        clipChildren = false

        // 内容区
        val contentArea = LinearLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                // The top margin leaves a transparent band above the sheet, so only the part below
                // it is covered by the content.
                topMargin = SizeUtils.px(370)
            }
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.TRANSPARENT)
            // An empty click listener makes taps anywhere inside the sheet get consumed here
            // instead of falling through to the views behind it.
            setOnClickListener { }
            // 关闭按钮
            addView(LinearLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                orientation = LinearLayout.HORIZONTAL
                // A zero-width, weight 1 spacer takes all free width, pushing the close icon to
                // the right edge.
                addView(View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply { weight = 1f }
                })
                addView(ImageView(context).apply {
                    setImageResource(R.drawable.icon_close)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    layoutParams = LinearLayout.LayoutParams(
                        SizeUtils.px(50),
                        SizeUtils.px(50)
                    ).apply {
                        rightMargin = sidePadding
                    }
                    // Closes without calling onFinish, so any changes made to pickedMates stay in
                    // that list but are not reported.
                    setOnClickListener { dismiss() }
                })
            })

            // 背景图与标题
            addView(FrameLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    imageHeight
                ).apply {
                    // The negative top margin pulls the banner up to overlap the close row by the
                    // scaled amount of 30.
                    topMargin = imageTopOffset
                }
                // Clips the banner's children to its outline, so the image cannot spill past the
                // frame.
                clipToOutline = true

                addView(BannerImageView(context))
                addView(TextView(context).apply {
                    text = "和谁一起"
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        SizeUtils.px(56)
                    ).apply {
                        gravity = Gravity.START or Gravity.TOP
                        topMargin = SizeUtils.px(52)
                        marginStart = sidePadding
                    }
                    gravity = Gravity.CENTER
                    setTextColor(context.toContextColors().primaryColor())
                    TextStyleUtil.applyTextStyle(this, 40, 500)
                })
            })

            // 内容区（搜索框 + 列表 + 按钮）
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0
                ).apply {
                    // With height 0 and weight 1, this column takes all vertical space left below
                    // the close row and banner.
                    weight = 1f
                }
                setBackgroundColor(context.toContextColors().backgroundColor())
                // 搜索框
                searchInput = EditText(context).apply {
                    hint = "搜索用户名"
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        SizeUtils.px(116)
                    ).apply {
                        marginStart = sidePadding
                        marginEnd = sidePadding
                        bottomMargin = SizeUtils.px(24)  // 拉开与列表间距
                    }
                    setBackgroundColor(Color.TRANSPARENT)
                    setTextColor(context.toContextColors().primaryColor())
                    setHintTextColor(context.toContextColors().hintColor())
                    TextStyleUtil.applyTextStyle(this, 36, 500)
                    // A transparent fill with a 1 px primary-colour stroke draws only an outline;
                    // the radius uses 58, half of the field's 116 height value.
                    val drawable = GradientDrawable().apply {
                        setColor(Color.TRANSPARENT)
                        setStroke(1, context.toContextColors().primaryColor())
                        cornerRadius = SizeUtils.px(58).toFloat()
                    }
                    background = drawable
                    setPadding(SizeUtils.px(40), 0, SizeUtils.px(40), 0)
                    gravity = Gravity.CENTER_VERTICAL
                    // 添加搜索图标
                    val drawable2 = context.resources.getDrawable(
                        R.drawable.search_icon,
                        null
                    )
                    drawable2.setBounds(0, 0, SizeUtils.px(32), SizeUtils.px(36))
                    setCompoundDrawables(drawable2, null, null, null)
                    compoundDrawablePadding = SizeUtils.px(18)
                }
                addView(searchInput)

                // 搜索结果列表
                resultList = RecyclerView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0
                    ).apply {
                        weight = 1f
                    }
                    adapter = this@MateSearchDialog.adapter
                    layoutManager = LinearLayoutManager(context)
                }
                // 加载动画
                loadingView = LinearLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply { weight = 1f }
                    visibility = View.GONE
                    orientation = LinearLayout.VERTICAL
                    addView(ProgressBar(context).apply {
                        indeterminateTintList = ColorStateList.valueOf(context.toContextColors().primaryColor())
                        layoutParams = LinearLayout.LayoutParams(
                            SizeUtils.px(100),
                            SizeUtils.px(100)
                        ).apply {
                            topMargin = SizeUtils.px(160)
                            gravity = Gravity.CENTER
                        }
                        isIndeterminate = true
                    })
                }
                // 空状态提示
                emptyView = LinearLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply { weight = 1f }
                    visibility = View.GONE
                    orientation = LinearLayout.VERTICAL
                    setBackgroundColor(context.toContextColors().backgroundColor())
                    addView(ImageView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            SizeUtils.px(400),
                            SizeUtils.px(400)
                        ).apply {
                            gravity = Gravity.CENTER
                        }
                        setImageResource(R.drawable.empty_search_result)
                    })
                    addView(TextView(context).apply {
                        text = "哎呀，没有找到相关伙伴"
                        TextStyleUtil.applyTextStyle(this, 30, 300)
                        setTextColor(context.toContextColors().primaryColor())
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.CENTER
                            topMargin = SizeUtils.px(74)
                        }
                    })
                }
                // The order of these addView calls is the top-to-bottom order: field, list,
                // spinner, empty state, divider, bottom bar.
                addView(resultList)
                addView(loadingView)
                addView(emptyView)
                // 分割线
                addView(View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1
                    )
                    setBackgroundColor(context.toContextColors().dividerColor())
                })
                // 底部按钮栏
                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        buttonHeight
                    ).apply {
                        gravity = Gravity.BOTTOM
                        topMargin = SizeUtils.px(20)
                        // The bottom margin adds the navigation bar height, so the bar sits above
                        // the system navigation area.
                        bottomMargin = SizeUtils.px(12) + SystemBarUtils.getNavigationBarHeight(context)
                    }
                    setPadding(sidePadding, 0, sidePadding, 0)
                    val leftContainer = LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            SizeUtils.px(84)
                        )
                        // Tapping the count area dismisses the overlay without calling onFinish,
                        // just like the close icon.
                        setOnClickListener { dismiss() }

                        selectedCountView = TextView(context).apply {
                            // This is only a starting value; updateSelectedCount in init and in
                            // show2 sets the real count and colour.
                            text = "0"
                            TextStyleUtil.applyDigitalFont(this, 40, 500)
                            setTextColor(context.toContextColors().hintColor())
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                gravity = Gravity.CENTER
                            }
                        }
                        addView(selectedCountView)
                        addView(TextView(context).apply {
                            text = "已选"
                            TextStyleUtil.applyTextStyle(this, 28, 300)
                            setTextColor(context.toContextColors().primaryColor())
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                SizeUtils.px(44)
                            )
                            gravity = Gravity.CENTER
                        })
                    }
                    addView(leftContainer)
                    // A weighted spacer between the count block and the finish button pushes the
                    // button to the right edge.
                    addView(View(context).apply {
                        layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                            weight = 1f
                        }
                    })
                    addView(TextView(context).apply {
                        text = "完成"
                        layoutParams = LinearLayout.LayoutParams(
                            SizeUtils.px(570),
                            buttonHeight
                        )
                        TextStyleUtil.applyTextStyle(this, 30, 500)
                        textAlignment = TEXT_ALIGNMENT_CENTER
                        setTextColor(context.toContextColors().onPrimaryColor())
                        setBackgroundColor(context.toContextColors().primaryColor())
                        gravity = Gravity.CENTER
                        // This drawable replaces the plain background colour set just above. Its
                        // radius is half of buttonHeight using integer division, for example 165
                        // gives 82, so the ends come out rounded.
                        background = GradientDrawable().apply {
                            cornerRadius = (buttonHeight / 2).toFloat()
                            setColor(context.toContextColors().primaryColor())
                        }
                        // Hands onFinish the pickedMates list itself, not a copy, then dismisses.
                        // If onFinish is null, the tap only dismisses.
                        setOnClickListener {
                            onFinish?.invoke(pickedMates)
                            dismiss()
                        }
                    })
                })
            })
        }
        // contentArea is the overlay's only direct child.
        addView(contentArea)

        // 搜索框监听
        searchInput.addTextChangedListener(
            object : TextWatcher {
                // Runs after every edit, including clearing the field. A null Editable becomes an
                // empty keyword, which loads the unfiltered list just as init does.
                override fun afterTextChanged(s: Editable?) {
                    updateSearchIcon()
                    search(s?.toString() ?: "")
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            }
        )
        // 焦点监听
        searchInput.onFocusChangeListener = MateSearchFocusListener(this)
        // 初始化搜索图标（无焦点且无输入时显示）
        updateSearchIcon()
        // 初始化底部计数显示
        updateSelectedCount()
        // 初始化搜索
        search("")
    }

    /**
     * Recomputes the count before showing, because the caller may have replaced pickedMates after
     * construction.
     */
    override fun show2() {
        updateSelectedCount()
        super.show2()
    }

    /**
     * Retrofit-style service; its QueryMap params come from search, and the call returns one page
     * of DiningMateDTO wrapped in PagedResponse.
     */
    interface MateSearchService {
        @GET("/api/user/interact/diningmate/list")
        fun searchMateList(@QueryMap params: Map<String, String>): Call<PagedResponse<DiningMateDTO>>
    }

    /**
     * Debounces searches by cancelling the previous job before launching a new one. Typing a, ab,
     * abc less than 200 ms apart cancels the first two while they are still delaying, so only abc
     * reaches the server. Each run shows loading, fetches, stores results, submits them and
     * settles the visibility.
     */
    fun search(keyword: String) {
        LogHelper.log("MateSearchDialog", "user searched mates, keywordLength=${keyword.length}")
        // If the context is not a LifecycleOwner, there is no scope to launch in, so the method
        // returns and no search or loading state happens.
        val lifecycleOwner = context as? LifecycleOwner ?: return
        val scope = lifecycleOwner.lifecycleScope
        // 取消之前的搜索任务
        searchJob?.cancel()
        searchJob = scope.launch {
            delay(200)
            // Loading mode clears searchResults, so the old results disappear while the request
            // runs.
            refreshVisibility(true)
            try {
                val service = YumNetworkService.create(MateSearchService::class.java)
                // Always asks for the first page of at most 100 mates from offset 0; later pages
                // are never requested.
                val params = mapOf(
                    "keyWord" to keyword,
                    "limit" to "100",
                    "offset" to "0"
                )
                val response = service.searchMateList(params).awaitCall()
                // A null data field is treated as an empty result, which leads refreshVisibility
                // to show the empty state.
                searchResults = response.data ?: mutableListOf()
                LogHelper.log("MateSearchDialog", "mate search success, resultCount=${searchResults.size}")
                // Results are submitted before visibility is settled, so the list already holds
                // them when it becomes visible.
                refreshResults(false)
                refreshVisibility(false)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LogHelper.log("MateSearchDialog", "mate search failed")
                Toast.makeText(context, "搜索失败，请稍后再试", Toast.LENGTH_SHORT).show()
                refreshVisibility(false)
            }
        }
    }

    /**
     * A count of zero or less shows 0 in the hint colour; any positive count, for example 3, shows
     * that number in the primary colour.
     */
    fun updateSelectedCount() {
        val count = pickedMates.size
        if (count <= 0) {
            selectedCountView.text = "0"
            selectedCountView.setTextColor(context.toContextColors().hintColor())
        } else {
            selectedCountView.text = count.toString()
            selectedCountView.setTextColor(context.toContextColors().primaryColor())
        }
    }

    /**
     * Hands the adapter the current pickedMates. With full set, every row is redrawn over the
     * existing list, which refreshes rows after a pick changes; otherwise a snapshot of
     * searchResults is submitted as the new list.
     */
    fun refreshResults(full: Boolean) {
        adapter.mates = pickedMates
        if (full) adapter.notifyDataSetChanged()
        else adapter.submitList(searchResults.toList())
    }

    /**
     * The icon shows only when the field has neither focus nor text. Focusing the field or typing
     * one character removes it, and it returns once both are gone.
     */
    fun updateSearchIcon() {
        val hasFocus = searchInput.hasFocus()
        val hasText = searchInput.text.toString().isNotEmpty()
        if (!hasFocus && !hasText) {
            // 无焦点且无输入：显示在左侧
            val drawable = context.resources.getDrawable(R.drawable.search_icon, null)
            drawable.setBounds(0, 0, SizeUtils.px(32), SizeUtils.px(36))
            searchInput.setCompoundDrawables(drawable, null, null, null)
        } else {
            // 有焦点或有输入：不显示图标
            searchInput.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * Switches between three states: loading shows only the spinner and clears results. Otherwise
     * the spinner hides and either the list or the empty view shows, depending on whether
     * searchResults is empty.
     */
    private fun refreshVisibility(loading: Boolean) {
        if (loading) {
            searchResults.clear()
            emptyView.visibility = GONE
            resultList.visibility = GONE
            loadingView.visibility = VISIBLE
        } else {
            loadingView.visibility = GONE
            if (searchResults.isEmpty()) {
                resultList.visibility = GONE
                emptyView.visibility = VISIBLE
            } else {
                resultList.visibility = VISIBLE
                emptyView.visibility = GONE
            }
        }
        // Submits a copy, so a later in-place clear() of searchResults does not change the list
        // the adapter is holding.
        adapter.submitList(searchResults.toList())
    }
}
