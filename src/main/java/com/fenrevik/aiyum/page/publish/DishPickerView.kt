/*
 * A slide-up overlay lets the user search a fixed dish list, toggle any number of dishes in a
 * three-column grid, and return the chosen ones through a callback. Each keystroke in the search
 * bar calls filterDishes. That method rebuilds display models from dishList, restores their
 * selected flag from selectedDishIds, and submits a copy to the adapter. Tapping a cell toggles
 * its id in that set and refreshes the confirm button. The set is never reset by filtering, so
 * picks made under one keyword survive later searches. Confirming passes the picked dishes to
 * onDishesSelected and dismisses the overlay.
 */
package com.fenrevik.aiyum.page.publish

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.PoiDishDTO
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.BannerImageView
import com.fenrevik.aiyum.foundation.ui.GridSpacingDecoration
import com.fenrevik.aiyum.foundation.ui.SlideOverlayView
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

class DishPickerView(context: Context, val dishList: List<PoiDishDTO>) : SlideOverlayView(context) {
    companion object {
        @JvmField val headerImageHeight = SizeUtils.scale(108)
        /**
         * The negative value pulls the banner header up by 30 scaled units so it overlaps the
         * close-button row above it.
         */
        val headerOverlap = SizeUtils.scale(-30)
        val sidePadding = SizeUtils.scale(40)
        val confirmButtonHeight = SizeUtils.scale(82)
        val searchTopMargin = SizeUtils.scale(40)
        val gridTopMargin = SizeUtils.scale(50)
    }

    /**
     * Called on confirm with the dishes whose dishId is in selectedDishIds, in dishList order;
     * when it is null, the selection is simply dropped on dismiss.
     */
    var onDishesSelected: ((List<PoiDishDTO>) -> Unit)? = null

    /**
     * This mirrors the list last handed to the adapter and is rebuilt wholesale by filterDishes.
     */
    internal val displayedItems = mutableListOf<DishSelectModel>()
    /**
     * Dish ids picked across all searches; filterDishes reads this set to mark items, and the
     * confirm button matches dishList against it by dishId.
     */
    internal val selectedDishIds = mutableSetOf<String>()
    private val searchBar = SearchInputView(context).apply {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SearchInputView.SEARCH_HEIGHT).apply {
            topMargin = searchTopMargin
            marginStart = sidePadding
            marginEnd = sidePadding
        }
        // The grid is refiltered on every text change, with no debounce.
        onTextChanged = { keyword -> filterDishes(keyword) }
    }
    internal val dishAdapter = PublishItemAdapter { item ->
        // 点击切换菜品选中状态
        if (!selectedDishIds.remove(item.id)) selectedDishIds.add(item.id)
        updateConfirmButton()
    }
    private val dishGrid = RecyclerView(context).apply {
        // Zero height with weight 1 makes the grid fill the space between the search bar and the
        // button; emptyView uses the same slot, and filterDishes shows only one of them at a time.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).apply {
            weight = 1f
            topMargin = gridTopMargin
        }
        adapter = dishAdapter
        layoutManager = GridLayoutManager(context, 3)
        addItemDecoration(
            GridSpacingDecoration(
                SizeUtils.scale(20),
                SizeUtils.scale(30),
            )
        )
        setPadding(sidePadding, 0, sidePadding, 0)
        // With clipToPadding off, the side padding insets the cells but items still draw into the
        // padded edge while scrolling.
        clipToPadding = false
        // Without an item animator, resubmitted lists redraw in place with no change animations.
        itemAnimator = null
        addOnScrollListener(IdleScrollListener(this@DishPickerView))
    }
    private val emptyView = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).apply { weight = 1f }
        visibility = View.GONE
        setBackgroundColor(ColorExtensions.toContextColors(context).pageBackground())
        addView(
            ImageView(context).apply {
                setImageResource(R.drawable.search_sugg_empty)
                scaleType = ImageView.ScaleType.FIT_CENTER
                adjustViewBounds = true
                layoutParams = LinearLayout.LayoutParams(SizeUtils.scale(400), SizeUtils.scale(400)).apply {
                    topMargin = SizeUtils.scale(160)
                }
            },
        )
        addView(
            TextView(context).apply {
                text = "这里空空如也~"
                TextStyleUtil.applyTextStyle(
                    this,
                    30,
                    300,
                )
                setTextColor(ColorExtensions.toContextColors(context).primary())
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = SizeUtils.scale(74)
                }
            },
        )
    }
    private val confirmButton = TextView(context).apply {
        text = "添加"
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, confirmButtonHeight).apply {
            topMargin = SizeUtils.scale(30)
            // The navigation bar height is added so the button sits above the system navigation
            // bar instead of under it.
            bottomMargin = SystemBarUtils.getNavigationBarHeight(context) + SizeUtils.scale(12)
            marginStart = sidePadding
            marginEnd = sidePadding
        }
        TextStyleUtil.applyTextStyle(
            this,
            30,
            500,
        )
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        setTextColor(ColorExtensions.toContextColors(context).onPrimary())
        gravity = Gravity.CENTER
        background = GradientDrawable().apply {
            // A radius of half the height gives the button fully rounded ends.
            cornerRadius = (confirmButtonHeight / 2).toFloat()
            setColor(ColorExtensions.toContextColors(context).primary())
        }
        setOnClickListener {
            // This filters the full dishList rather than displayedItems, so dishes picked under an
            // earlier keyword are still returned even when the current search hides them.
            onDishesSelected?.invoke(dishList.filter { it.dishId in selectedDishIds })
            dismiss()
        }
    }

    init {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setBackgroundColor(Color.TRANSPARENT)
        clipChildren = false

        addView(
            LinearLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    // The panel starts 228 scaled units below the top of the overlay.
                    topMargin = SizeUtils.scale(228)
                }
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.TRANSPARENT)
                addView(
                    LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        addView(
                            View(context).apply {
                                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                                    weight = 1f
                                }
                                // The blank area to the left of the close icon also dismisses, the
                                // same as the icon does.
                                setOnClickListener {
                                    hideKeyboard()
                                    dismiss()
                                }
                            },
                        )
                        addView(
                            ImageView(context).apply {
                                setImageResource(R.drawable.icon_close)
                                scaleType = ImageView.ScaleType.FIT_CENTER
                                layoutParams = LinearLayout.LayoutParams(SizeUtils.scale(50), SizeUtils.scale(50)).apply {
                                    rightMargin = sidePadding
                                }
                                setOnClickListener {
                                    hideKeyboard()
                                    dismiss()
                                }
                            },
                        )
                    },
                )
                addView(
                    FrameLayout(context).apply {
                        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerImageHeight).apply {
                            // A negative top margin slides the banner up under the close row.
                            topMargin = headerOverlap
                        }
                        // clipToOutline makes the banner image stay within the frame's outline.
                        clipToOutline = true
                        addView(BannerImageView(context))
                        addView(
                            TextView(context).apply {
                                text = "添加菜品"
                                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                    gravity = Gravity.START or Gravity.TOP
                                    topMargin = SizeUtils.scale(52)
                                    marginStart = sidePadding
                                }
                                gravity = Gravity.CENTER
                                textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                                setTextColor(ColorExtensions.toContextColors(context).primary())
                                TextStyleUtil.applyTextStyle(
                                    this,
                                    40,
                                    500,
                                )
                                // Tapping the title only hides the keyboard; it does not dismiss
                                // the overlay.
                                setOnClickListener { hideKeyboard() }
                            },
                        )
                    },
                )
                addView(
                    LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).apply { weight = 1f }
                        setBackgroundColor(ColorExtensions.toContextColors(context).pageBackground())
                        addView(searchBar)
                        addView(dishGrid)
                        addView(emptyView)
                        addView(confirmButton)
                    },
                )
            },
        )
        // The overlay starts by showing every dish, and the button starts disabled because no ids
        // are selected yet.
        filterDishes("")
        updateConfirmButton()
    }

    fun hideKeyboard() {
        // Focus is cleared first so the input does not keep focus after the keyboard is hidden.
        searchBar.searchInput.clearFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
    }

    override fun onDismissed() {}

    /**
     * 按关键词过滤菜品，关键词为空则显示全部
     */
    fun filterDishes(keyword: String) {
        // Matching is a plain, case-sensitive substring test on dishName; an empty keyword keeps
        // the whole list.
        val source = if (keyword.isEmpty()) dishList else dishList.filter { it.dishName.contains(keyword) }

        val newList = source.map { dish ->
            DishSelectModel(dish.dishId, dish.dishName, dish.dishFirstPic, false, true, "").apply {
                // The selection comes from the shared set, so a dish picked before a search stays
                // checked when it reappears.
                selected = dish.dishId in selectedDishIds
                // The current keyword is stored on each item as boldText.
                boldText = keyword
            }
        }
        // Row grouping depends on position after filtering, so the flags are recomputed for each
        // new result.
        computeSingleLineFlags(newList)
        displayedItems.clear()
        displayedItems.addAll(newList)
        // A copy is submitted, so clearing displayedItems on the next filter does not alter the
        // list the adapter was given.
        dishAdapter.submitList(displayedItems.toList())
        // Each new result is shown from its first row.
        dishGrid.scrollToPosition(0)

        // An empty result hides both the grid and the confirm button, even when dishes are still
        // selected from an earlier search.
        emptyView.visibility = if (displayedItems.isEmpty()) View.VISIBLE else View.GONE
        dishGrid.visibility = if (displayedItems.isEmpty()) View.GONE else View.VISIBLE
        confirmButton.visibility = if (displayedItems.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * 按每行3个分组检测，每组三项name长度均≤7则该组用单行布局，否则用两行布局。
     */
    private fun computeSingleLineFlags(items: List<DishSelectModel>) {
        val n = items.size
        // Steps of three match the GridLayoutManager span count, so each group is exactly one grid
        // row.
        for (i in 0 until n step 3) {
            val len0 = items[i].name.length
            // Missing slots in a short last row count as length 0. For example, a final row
            // holding one 5-character name becomes single-line.
            val len1 = if (i + 1 < n) items[i + 1].name.length else 0
            val len2 = if (i + 2 < n) items[i + 2].name.length else 0
            // One long name switches the whole row: for names of length 4, 7 and 8, the 8 exceeds
            // 7, so all three cells use the two-line layout.
            val singleLine = len0 <= 7 && len1 <= 7 && len2 <= 7
            items[i].isSingleLine = singleLine
            if (i + 1 < n) items[i + 1].isSingleLine = singleLine
            if (i + 2 < n) items[i + 2].isSingleLine = singleLine
        }
    }

    /**
     * 根据 selectedDishIds 更新确认按钮状态。
     */
    fun updateConfirmButton() {
        // With nothing picked, the button is dimmed to 30% and disabled; otherwise the label shows
        // the count, so 2 picks read "添加 (2)".
        if (selectedDishIds.isEmpty()) {
            confirmButton.run {
                alpha = 0.3f
                text = "添加"
                isEnabled = false
            }
        } else {
            confirmButton.run {
                alpha = 1.0f
                text = "添加 (${selectedDishIds.size})"
                isEnabled = true
            }
        }
    }
}
