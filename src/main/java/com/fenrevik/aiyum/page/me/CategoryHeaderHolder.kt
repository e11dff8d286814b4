/*
 * Builds and refreshes a RecyclerView header: a draft entry view on top, then a row with a
 * horizontally scrolling strip of outlined pill buttons and a fixed 54dp icon button. A shadow
 * image sits over the strip's right edge. The owner sets poiListFrame, host and listener, then
 * calls refreshCategories, which rebuilds the strip from the frame's cities and categories. Later,
 * setCity and setSelectedCategory change text and outlines in place. They go through the
 * references refreshCategories stored in cityButton, cityView, arrowView and categoryItemViews, so
 * before the first refresh they only update stored state.
 */
package com.fenrevik.aiyum.page.me

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meituan.android.yoda.fragment.face.ActionViewClickListener
import com.meituan.passport.ViewActionListener
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.FilterItemDTO
import com.fenrevik.aiyum.data.PoiListFrameDTO
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.feature.ShapeDrawables
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.OnceDefender
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.category.ranking.RankingStatisticsTask

/**
 * createItemView builds the item view before init runs, which is why init can cast itemView to
 * LinearLayout.
 */
class CategoryHeaderHolder(parent: ViewGroup) :
  RecyclerView.ViewHolder(createItemView(parent.context)) {
  val cityHeaderView: MeDraftEntryView
  private val categoryScrollView: HorizontalScrollView
  private val categoryContainer: LinearLayout
  @JvmField var colum = 1
  private var cityButton: LinearLayout? = null
  private var cityView: TextView? = null
  private var arrowView: ImageView? = null

  /**
   * setCity swaps an empty title for this default, and isCityFiltered treats both the default and
   * an empty title as no city filter.
   */
  private var cityTitle: String = "全部城市"
  /**
   * Shown next to the default title only; setCity clamps negative counts to 0 and keeps the old
   * value when given null.
   */
  @JvmField var cityCount: Int = 0
  /**
   * Read by updateCityButton: true draws the city button as selected and turns its arrow to 180
   * degrees.
   */
  @JvmField var cityExpanded: Boolean = false
  var visible: Boolean = false

  /**
   * Holds category buttons only, in the same order as poiListFrame.categories, so index i here
   * matches categories[i] in setSelectedCategory; the city button is not included.
   */
  @JvmField val categoryItemViews = mutableListOf<TextView>()
  @JvmField var selectedCategoryId: Int? = null
  @JvmField var poiListFrame: PoiListFrameDTO? = null

  var host: MePoiAdapter? = null
  var listener: MePoiAdapter.PoiItemCallback? = null
  /**
   * Runs each keyed statistics task once, so rebuilding the strip again does not report the same
   * category a second time.
   */
  val categoryTracker = OnceDefender()

  init {
    val context = itemView.context
    val root = itemView as LinearLayout
    cityHeaderView = MeDraftEntryView(context)
    root.addView(cityHeaderView)

    val topRow =
      LinearLayout(context).apply {
        layoutParams =
          LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
          )
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(0, SizeUtils.dpToPx(6), 0, 0)
      }

    // A weight of 1 with zero width lets the scroll area take all the width left after the 54dp
    // icon button and its 30dp end margin.
    val scrollWrapper =
      FrameLayout(context).apply {
        layoutParams =
          LinearLayout.LayoutParams(0, SizeUtils.dpToPx(54), 1f)
      }

    categoryScrollView =
      HorizontalScrollView(context).apply {
        isHorizontalScrollBarEnabled = false
        isFillViewport = false
      }

    categoryContainer =
      LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(SizeUtils.dpToPx(30), 0, 0, 0)
      }
    categoryScrollView.addView(categoryContainer)

    scrollWrapper.addView(
      categoryScrollView,
      FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT,
      ),
    )
    // Added after the scroll view, so the shadow draws on top of the strip's right end.
    scrollWrapper.addView(
      ImageView(context).apply {
        setImageResource(R.drawable.celllabelshadow)
        layoutParams =
          FrameLayout.LayoutParams(
            SizeUtils.dpToPx(54),
            SizeUtils.dpToPx(54),
            Gravity.END or Gravity.CENTER_VERTICAL,
          )
        scaleType = ImageView.ScaleType.FIT_XY
      }
    )
    topRow.addView(scrollWrapper)

    topRow.addView(
      LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        layoutParams =
          LinearLayout.LayoutParams(SizeUtils.dpToPx(54), SizeUtils.dpToPx(54)).apply {
            marginEnd = SizeUtils.dpToPx(30)
          }
        isClickable = true
        isFocusable = true
        addView(
          ImageView(context).apply {
            setImageResource(R.drawable.meresort)
            layoutParams =
              LinearLayout.LayoutParams(SizeUtils.dpToPx(24), SizeUtils.dpToPx(24))
            scaleType = ImageView.ScaleType.FIT_CENTER
          }
        )
        setOnClickListener(ViewActionListener(this@CategoryHeaderHolder, 6))
      }
    )

    root.addView(topRow)
  }

  /**
   * Everything is removed and the references are cleared first, so a frame with no cities leaves
   * cityButton null; updateCityButton and setCity then touch no views.
   */
  fun refreshCategories() {
    val context = itemView.context
    val adapterHost = host
    val buttonHeight = SizeUtils.dpToPx(54)
    categoryContainer.removeAllViews()
    categoryItemViews.clear()
    cityButton = null
    cityView = null
    arrowView = null

    val cities = poiListFrame?.cities
    if (!cities.isNullOrEmpty()) {
      val text = getButtonText()
      val arrowSize = SizeUtils.dpToPx(18)
      val iconMargin = SizeUtils.dpToPx(4)
      cityButton =
        LinearLayout(context)
          .apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams =
              LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight).apply {
                rightMargin = SizeUtils.dpToPx(14)
              }
            setPadding(
              SizeUtils.dpToPx(20),
              0,
              SizeUtils.dpToPx(20),
              0,
            )
            minimumHeight = buttonHeight
            isClickable = true
            isFocusable = true
            setOnClickListener(ActionViewClickListener(this@CategoryHeaderHolder, 5))
            cityView =
              TextView(context).apply {
                this.text = text
                TextStyleUtil.setTextSizeDp(this, 24)
                TextStyleUtil.setTypefaceStyle(this, 400)
                setTextColor(ColorExtensions.colors(context).textColor())
                gravity = Gravity.CENTER_VERTICAL
                maxLines = 1
                layoutParams =
                  LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                  ).apply {
                    rightMargin = iconMargin
                  }
              }
            addView(cityView)
            arrowView =
              ImageView(context).apply {
                setImageResource(R.drawable.home_topbar_downarrow)
                layoutParams = LinearLayout.LayoutParams(arrowSize, arrowSize)
                scaleType = ImageView.ScaleType.FIT_CENTER
              }
            addView(arrowView)
            categoryContainer.addView(this)
          }
      // Applies the outline and arrow angle at once, with no animation, to match the current
      // cityExpanded and city title.
      updateCityButton(false)
    }

    val categories = poiListFrame?.categories
    if (!categories.isNullOrEmpty()) {
      categories.forEachIndexed { index, item ->
        TextView(context).apply {
          // For example, a name "Noodles" with a null count shows as "Noodles(0)".
          this.text = "${item.name}(${item.count ?: 0})"
          TextStyleUtil.setTextSizeDp(this, 24)
          TextStyleUtil.setTypefaceStyle(this, 400)
          setTextColor(ColorExtensions.colors(context).textColor())
          gravity = Gravity.CENTER
          setPadding(SizeUtils.dpToPx(20), 0, SizeUtils.dpToPx(20), 0)
          minHeight = buttonHeight
          setHeight(buttonHeight)
          layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight).apply {
              rightMargin = SizeUtils.dpToPx(14)
            }
          background = createButtonBackground(context, selected = false)
          isClickable = true
          isFocusable = true
          // Passes the item and its index in categories to the listener; the click does not change
          // the highlight here, which only changes through setSelectedCategory or a rebuild.
          setOnClickListener { listener?.onCategoryItemClick(item, index) }
          // A missing category id counts as 0
          val selected = selectedCategoryId?.let { (item.categoryId ?: 0) == it } ?: false
          // When selectedCategoryId is null, no button is drawn as selected by this rebuild.
          setItemSelected(this, selected)
          categoryContainer.addView(this)
          categoryItemViews.add(this)
          // Reported only when the host has pageInfo and the item has a categoryId; the key
          // includes the id, so id 12 runs once for the holder's lifetime.
          adapterHost
            ?.pageInfo
            ?.let { page ->
              item.categoryId?.let { id ->
                categoryTracker.runOnce("b_yum_auaax8iw_mv_$id") {
                  RankingStatisticsTask(item, index, page).invoke()
                }
              }
            }
        }
      }
    }
  }

  /**
   * For example, "Paris" counts as filtered, while the default title or an empty title does not.
   */
  private fun isCityFiltered(): Boolean = cityTitle.isNotEmpty() && cityTitle != "全部城市"

  /**
   * Only the outline changes between states: a 1dp stroke in primary_text when selected,
   * separate_line_noalpha otherwise, with a transparent fill and 20dp corners. A new drawable is
   * made on every call, so buttons never share one.
   */
  private fun createButtonBackground(context: Context, selected: Boolean): GradientDrawable =
    ShapeDrawables.create(Color.TRANSPARENT).apply {
      cornerRadius = SizeUtils.dpToPx(20).toFloat()
      setColor(Color.TRANSPARENT)
      setStroke(
        SizeUtils.dpToPx(1),
        if (selected) {
          context.getColor(R.color.primary_text)
        } else {
          context.getColor(R.color.separate_line_noalpha)
        },
      )
    }

  /**
   * The selected outline shows while the list is expanded or while a specific city is set. With
   * animate false, any running rotation is cancelled first so it cannot overwrite the angle set
   * directly afterwards.
   */
  fun updateCityButton(animate: Boolean) {
    val button = cityButton ?: return
    val selected =
      cityExpanded ||
        isCityFiltered()
    val context = button.context
    button.background = createButtonBackground(context, selected)
    cityView?.let { TextStyleUtil.setTypefaceStyle(it, 400) }
    val targetRotation = if (cityExpanded) 180f else 0f
    arrowView?.let { icon ->
      if (animate) {
        icon.animate().rotation(targetRotation).setDuration(300).start()
      } else {
        icon.animate().cancel()
        icon.rotation = targetRotation
      }
    }
  }

  /**
   * For example, setCity("", null) restores the default title and keeps the old count, while
   * setCity("Rome", -3) stores a count of 0 and shows just "Rome".
   */
  fun setCity(cityTitle: String, cityCount: Int?) {
    this.cityTitle = cityTitle.ifEmpty { "全部城市" }
    cityCount?.let { this.cityCount = if (it < 0) 0 else it }
    cityView?.text = getButtonText()
    updateCityButton(true)
  }

  fun setSelectedCategory(categoryId: Int?) {
    // An unchanged id returns before any redraw, even if the views were rebuilt since it was last
    // set.
    if (selectedCategoryId == categoryId) return
    selectedCategoryId = categoryId
    val items = poiListFrame?.categories.orEmpty()
    // The index guard skips buttons that have no matching entry in the current categories list.
    // With categoryId null and three categories, only index 0 gets the selected outline.
    categoryItemViews.forEachIndexed { i, textView ->
      if (i < items.size) {
        // Without a selected id the first category is highlighted
        val sel = categoryId?.let { (items[i].categoryId ?: 0) == it } ?: (i == 0)
        setItemSelected(textView, sel)
      }
    }
  }

  /**
   * Unfiltered with cityCount 8, this gives the default title followed by "(8)"; a filtered city
   * shows its title with no count.
   */
  private fun getButtonText(): String {
    return if (isCityFiltered()) {
      cityTitle
    } else {
      "全部城市($cityCount)"
    }
  }

  /**
   * Swaps only the background outline; the text color stays the same in both states.
   */
  fun setItemSelected(view: TextView, selected: Boolean) {
    view.background = createButtonBackground(view.context, selected)
  }

  companion object {
    /**
     * Uses RecyclerView.LayoutParams because the view becomes a direct child of the RecyclerView.
     */
    private fun createItemView(context: Context): LinearLayout =
      LinearLayout(context).apply {
        layoutParams =
          RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
      }
  }
}
