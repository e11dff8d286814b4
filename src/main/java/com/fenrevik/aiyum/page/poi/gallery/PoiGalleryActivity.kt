/*
 * Shows a point of interest's photo gallery: a title bar, a horizontally scrolling row of type
 * tags, and a two-column image grid. The poiId comes from the launching URI, and without it the
 * activity closes before the lazily built model is touched. After the first model.loadNext() the
 * tags are built from model.typeNames and the first tag is selected. Selecting a different tag
 * clears the model's paging state and loads again. The grid's adapter puts the image adapter
 * before an end adapter, and the spacing decoration treats positions past the image count as end
 * rows.
 */
package com.fenrevik.aiyum.page.poi.gallery

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.feature.ShapeDrawables
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.foundation.ui.TitleBarView
import kotlinx.coroutines.launch

@PortalHost("poiGallery")
class PoiGalleryActivity : AppCompatActivity(), StatisticsPage {
    override fun getCid(): String = "c_yum_6poazbof"

    /**
     * The statistics parameters read poiId, so they are valid only after onCreate has assigned it.
     */
    override fun getValLab(): Map<String, Any?> = mapOf("poi_id" to poiId)

    lateinit var poiId: String
    /**
     * Reset to 0 whenever a different tag is selected; nothing else in this class changes it.
     */
    var pageIndex = 0
    var pageCount = 0

    /**
     * The pixel sizes are computed on first access to the object and then reused. sideMargin
     * serves as the grid's side margin and as the tag row's leading space, so the first tag lines
     * up with the grid.
     */
    private object Dimens {
        val sideMargin = SizeUtils.dpToPx(30)
        val gridSpacing = SizeUtils.dpToPx(20)
    }

    /**
     * Lazy so the model is created only after poiId is assigned; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    val model by lazy { PoiGalleryModel(poiId) }

    // UI
    private lateinit var tagsView: HorizontalScrollView
    private lateinit var tagsContainer: LinearLayout
    /**
     * Holds each tag's container in display order, without the leading spacer; selectTag walks
     * this list and expects each container's first child to be a TextView.
     */
    private val tagViews = ArrayList<View>()
    lateinit var collectionView: RecyclerView
    lateinit var dataAdapter: PoiGalleryAdapter
    lateinit var placeholderAdapter: PoiGalleryEndAdapter
    private lateinit var concatAdapter: ConcatAdapter

    val logger = LogHelper.TagLogger("PoiGalleryActivity")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only a missing query parameter leaves poiId unset; an empty value is still assigned.
        intent.data?.getQueryParameter("poiId")?.let { poiId = it }

        if (!::poiId.isInitialized) {
            logger.log("poiId is null, finish activity")
            // Returning right after finish() stops the rest of onCreate from building views or the
            // model.
            finish()
            return
        }

        SystemBarUtils.setTransparentSystemBars(window, true)

        // 内容 root
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(getColor(com.fenrevik.aiyum.R.color.white_bg))
        }

        val titleBar = TitleBarView("相册", this)
        content.addView(titleBar)
        val tagsScroll = HorizontalScrollView(this).apply {
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.dpToPx(100)
            )
        }
        tagsView = tagsScroll

        val container = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        tagsContainer = container
        tagsScroll.addView(container)
        content.addView(tagsScroll)

        // RecyclerView
        val rv = RecyclerView(this, null).apply {
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            setBackgroundColor(Color.TRANSPARENT)
            // A height of 0 with weight 1 makes the grid take whatever height remains under the
            // title bar and the 100dp tag row.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f
            ).apply {
                setMargins(Dimens.sideMargin, 0, Dimens.sideMargin, 0)
            }
        }
        collectionView = rv
        content.addView(rv)

        setContentView(content)

        val imageClickHandler = ImageClickHandler(this@PoiGalleryActivity)

        dataAdapter = PoiGalleryAdapter(imageClickHandler)
        placeholderAdapter = PoiGalleryEndAdapter()

        // Image items come first and end-adapter items follow, so positions below
        // dataAdapter.itemCount are images.
        concatAdapter = ConcatAdapter(dataAdapter, placeholderAdapter)

        val layoutManager = GridLayoutManager(this, 2).apply {
            orientation = RecyclerView.VERTICAL
            spanSizeLookup = FooterSpanSizeLookup(this@PoiGalleryActivity)
        }
        collectionView.layoutManager = layoutManager
        collectionView.adapter = concatAdapter

        collectionView.addItemDecoration(GridSpacingDecoration())

        collectionView.addOnScrollListener(PoiGalleryScrollListener(this))

        // The tags can only be built after the first load, because they come from model.typeNames;
        // with no types, a fallback tag name is selected without any tag view to highlight. A
        // failure is only logged, which leaves the tag row and the grid empty.
        lifecycleScope.launch {
            try {
                model.loadNext()
                populateTags(model.typeNames)
                selectTag(model.typeNames.firstOrNull() ?: "全部")
            } catch (e: Exception) {
                logger.log("loadNext failed: ${e.message}")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resubmits a fresh copy of the loaded images when returning to the page. The second
        // submit is posted to the view's queue, so it runs again after the current layout pass.
        if (model.loadedImages.isNotEmpty()) {
            dataAdapter.submitList(model.loadedImages.toList())
            collectionView.post { dataAdapter.submitList(model.loadedImages.toList()) }
        }
    }

    fun populateTags(tags: List<String>) {
        // Rebuilding starts from an empty row, so repeated calls do not duplicate tags.
        tagsContainer.removeAllViews()
        tagViews.clear()

        val leadingSpace = View(this@PoiGalleryActivity).apply {
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = LinearLayout.LayoutParams(
                Dimens.sideMargin,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        tagsContainer.addView(leadingSpace)

        tags.forEach { tag ->
            val itemContainer = LinearLayout(this@PoiGalleryActivity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setBackgroundColor(Color.TRANSPARENT)

                // Each tag gets its own drawable, so selectTag can recolor one tag's stroke
                // without affecting the others.
                val bg = ShapeDrawables.createShape(GradientDrawable.RECTANGLE).apply {
                    cornerRadius = SizeUtils.dpToPx(16).toFloat()
                    setStroke(SizeUtils.dpToPx(1), this@PoiGalleryActivity.getColor( com.fenrevik.aiyum.R.color.separate_line))
                }
                background = bg

                isClickable = true
                isFocusable = true
                setOnClickListener { selectTag(tag) }
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    SizeUtils.dpToPx(60)
                ).apply {
                    setMargins(0, SizeUtils.dpToPx(10), SizeUtils.dpToPx(20), 0)
                }
            }

            val textView = TextView(this@PoiGalleryActivity).apply {
                text = tag
                setBackgroundColor(Color.TRANSPARENT)
                TextStyleUtil.setTextSizeDp(this, 26)
                TextStyleUtil.setTypefaceStyle(this, 300)
                setTextColor(getColor(com.fenrevik.aiyum.R.color.primary_text))
                gravity = Gravity.CENTER
                maxLines = 1
                isSingleLine = true
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(
                        SizeUtils.dpToPx(24),
                        0,
                        SizeUtils.dpToPx(24),
                        0
                    )
                }
            }

            itemContainer.addView(textView)
            tagsContainer.addView(itemContainer)
            tagViews.add(itemContainer)

            // Reported once per tag as its view is created, not when the tag is tapped.
            StatisticsReporter.reportClick(
                this,
                "b_yum_0fr5mkcf_mv",
                mapOf(
                    "poi_id" to poiId,
                    "tab_name" to tag
                )
            )
        }
    }

    /**
     * Matches by displayed text, so two tags with the same text would both be highlighted. The
     * match gets weight 400 and a primary-color stroke; every other tag reverts to 300 and the
     * separator color.
     */
    fun selectTag(tag: String) {
        for (v in tagViews) {
            val linear = v as? LinearLayout
            val textView = linear?.getChildAt(0) as? TextView
            if (textView != null && textView.text == tag) {
                TextStyleUtil.setTypefaceStyle(textView, 400)
                val drawable = v.background
                (drawable as? GradientDrawable)?.setStroke(
                    SizeUtils.dpToPx(1),
                    getColor(com.fenrevik.aiyum.R.color.primary_text),
                )
            }else{
                textView?.let { TextStyleUtil.setTypefaceStyle(it, 300) }
                val drawable = v.background
                (drawable as? GradientDrawable)?.setStroke(
                    SizeUtils.dpToPx(1),
                    getColor(com.fenrevik.aiyum.R.color.separate_line),
                )
            }
        }

        if (model.selectedType != tag) {
            // Paging state is cleared before selectedType changes and loadNext runs, so the load
            // does not continue from the previous type's state.
            model.loadedImages.clear()
            model.totalCount = 0
            model.requestManager.reset()
            pageIndex = 0
            model.selectedType = tag
            // Clearing with null and notifying the whole concatenated adapter empties the grid at
            // once, including the end adapter's rows.
            dataAdapter.submitList(null)
            collectionView.adapter?.notifyDataSetChanged()

            // The copy is taken when the posted block runs, so it stays empty unless the load
            // below has already filled loadedImages.
            collectionView.post {
                dataAdapter.submitList(model.loadedImages.toList())
            }
            // A failed load is only logged, and the grid then stays empty for this tag.
            lifecycleScope.launch {
                try {
                    model.loadNext()
                    dataAdapter.submitList(model.loadedImages.toList())
                } catch (e: Exception) {
                    logger.log("loadNext failed: ${e.message}")
                }
            }
        } else {
            // Re-tapping the current tag repopulates the grid only when the adapter is empty but
            // the model already has images.
            if (dataAdapter.itemCount == 0 && model.loadedImages.isNotEmpty()) {
                dataAdapter.submitList(model.loadedImages.toList())
            }
        }
    }

    private inner class GridSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val pos = parent.getChildAdapterPosition(view)
            // Positions at or past the image count belong to the end adapter; those rows get only
            // a top gap of gridSpacing and no side insets.
            if (pos >= dataAdapter.itemCount) {
                outRect.left = 0
                outRect.right = 0
                outRect.top = Dimens.gridSpacing
                outRect.bottom = 0
                return
            }

            // The column comes from the position's parity, which matches the two-span layout when
            // each image takes one span.
            val column = pos % 2

            // With gridSpacing at 20dp, the left cell gets 10dp on its right and the right cell
            // gets 10dp on its left, so the columns sit 20dp apart while the outer edges stay
            // flush with the grid's side margins.
            outRect.left = if (column == 0) 0 else Dimens.gridSpacing / 2
            outRect.right = if (column == 1) 0 else Dimens.gridSpacing / 2

            // Only the first row (positions 0 and 1) has no top offset; RecyclerView passes in a
            // zeroed rect, so leaving top unset means 0.
            if (pos >= 2) {
                outRect.top = Dimens.gridSpacing
            }
        }
    }
}
