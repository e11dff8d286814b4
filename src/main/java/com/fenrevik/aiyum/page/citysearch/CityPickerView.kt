/*
 * Builds, in code, a city picker panel. It has a row of two text tabs split by a thin rounded bar,
 * a container that reloadRecentCities fills with one tappable chip per entry of cities, a
 * hot-cities label that starts hidden, and a four-column grid of hot-city images. Both the chips
 * and the grid items report taps through onCitySelectedListener; the grid first turns its
 * HotCityDTO into a CityDTO. The grid shows hotCityAdapter.hotCities, which callers assign before
 * notifying the adapter. The column count 4 appears in the layout manager, the item width formula
 * and the decoration, so all three must change together.
 */
package com.fenrevik.aiyum.page.citysearch

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.CityDTO
import com.fenrevik.aiyum.data.HotCityDTO
import com.fenrevik.aiyum.extension.loadImage
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

class CityPickerView(
    context: Context,
) : FrameLayout(context, null, 0) {
    var page: StatisticsPage? = null

    var cities: List<CityDTO> = emptyList()
    var hotCities: List<HotCityDTO> = emptyList()
    /**
     * Invoked with the chosen city by both the recent-city chips and the hot-city grid; while it
     * is null, taps select nothing.
     */
    var onCitySelectedListener: ((CityDTO) -> Unit)? = null
    /**
     * These lateinit views are all assigned in init, so they are ready as soon as construction
     * finishes.
     */
    lateinit var tabContainer: LinearLayout
    lateinit var hotCitiesContainer: LinearLayout
    lateinit var hotCitiesLabel: TextView
    lateinit var hotCityAdapter: HotCityAdapter

    /**
     * Children go into one vertical container in the order they are added: tabs, recent-city
     * container, hot-cities label, then the grid.
     */
    init {
        // 创建主线性布局容器
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        addView(container)

        // 创建tab容器
        tabContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                leftMargin = SizeUtils.dp(0)
                topMargin = SizeUtils.dp(0)
            }
        }
        container.addView(tabContainer)

        // 第一个tab：定位 - 只有文字，无背景
        val locationTab = TextView(context).apply {
            text = "定位"
            // 使用统一的文字样式
            TextStyleUtil.applyTextStyle(this, 30, 500)
            setTextColor(context.getColor(R.color.primary_text))
        }
        tabContainer.addView(locationTab)

        // 添加分割线
        val divider = View(context).apply {
            background = GradientDrawable().apply {
                setColor(context.getColor(R.color.separate_line))
                cornerRadius = SizeUtils.dp(2).toFloat()
            }
            layoutParams = LinearLayout.LayoutParams(
                SizeUtils.dp(2),
                SizeUtils.dp(26),
            ).apply {
                leftMargin = SizeUtils.dp(20)
                rightMargin = SizeUtils.dp(20)
            }
        }
        tabContainer.addView(divider)

        // 第二个tab：最近浏览 - 只有文字，无背景
        val recentTab = TextView(context).apply {
            text = "最近浏览"
            // 使用统一的文字样式
            TextStyleUtil.applyTextStyle(this, 30, 500)
            setTextColor(context.getColor(R.color.primary_text))
        }
        tabContainer.addView(recentTab)

        // 创建热门城市容器
        hotCitiesContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                leftMargin = SizeUtils.dp(0)
                rightMargin = SizeUtils.dp(0)
                topMargin = SizeUtils.dp(34)
            }
        }
        container.addView(hotCitiesContainer)

        // 添加热门城市标签
        hotCitiesLabel = TextView(context).apply {
            text = "热门城市"
            // 使用统一的文字样式
            TextStyleUtil.applyTextStyle(this, 30, 500)
            setTextColor(context.getColor(R.color.primary_text))
            layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                leftMargin = SizeUtils.dp(0)
                topMargin = SizeUtils.dp(74)
            }
            // Stays hidden until hot cities are loaded; the loader makes it visible only when the
            // loaded list is non-empty.
            visibility = View.GONE
        }
        container.addView(hotCitiesLabel)

        // 创建热门城市RecyclerView
        val recyclerView = RecyclerView(context, null).apply {
            // Span count 4 must match the division by 4 in onBindViewHolder and the modulo 4 in
            // GridSpacingDecoration.
            layoutManager = GridLayoutManager(context, 4)
            hotCityAdapter = HotCityAdapter()
            adapter = hotCityAdapter
            addItemDecoration(GridSpacingDecoration())
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                leftMargin = SizeUtils.dp(0)
                rightMargin = SizeUtils.dp(0)
                topMargin = SizeUtils.dp(34)
                bottomMargin = SizeUtils.dp(20)
            }
        }
        container.addView(recyclerView)

        // 为主容器设置点击事件，防止子视图点击时触发外部点击事件
        setClickable(true)
        setFocusableInTouchMode(true)
        setOnClickListener {
            // 拦截点击事件，防止触发外部点击
        }
    }

    /**
     * Lists the recent cities in hotCitiesContainer; a tap selects the city.
     */
    fun reloadRecentCities() {
        // Clearing first makes each call replace the previous chips instead of appending to them;
        // an empty cities list leaves a single empty row.
        hotCitiesContainer.removeAllViews()
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        // All chips share one horizontal row, so they are placed left to right in list order.
        for (city in cities) {
            val chip = TextView(context).apply {
                text = city.cityName
                TextStyleUtil.applyTextStyle(this, 28, 400)
                setTextColor(context.getColor(R.color.primary_text))
                setPadding(SizeUtils.dp(24), SizeUtils.dp(12), SizeUtils.dp(24), SizeUtils.dp(12))
                background = GradientDrawable().apply {
                    cornerRadius = SizeUtils.dp(30).toFloat()
                    setColor(context.getColor(R.color.separate_line))
                }
                // Each listener captures its own loop value, so the callback receives the exact
                // city that chip was built from.
                setOnClickListener { onCitySelectedListener?.invoke(city) }
            }
            row.addView(chip, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                rightMargin = SizeUtils.dp(16)
            })
        }
        hotCitiesContainer.addView(row)
    }

    // 热门城市适配器
    inner class HotCityAdapter : RecyclerView.Adapter<HotCityAdapter.HotCityViewHolder>() {

        /**
         * The grid's data source, kept apart from the outer hotCities; callers assign it and then
         * call notifyDataSetChanged.
         */
        var hotCities: List<HotCityDTO> = emptyList()

        /**
         * Holds the ImageView so binding can load into it without looking it up inside the
         * container.
         */
        inner class HotCityViewHolder(itemView: View, val imageView: ImageView) : RecyclerView.ViewHolder(itemView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotCityViewHolder {
            // The WRAP_CONTENT size is only initial; onBindViewHolder overwrites width and height
            // on every bind.
            val container = FrameLayout(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            }
            val imageView = ImageView(parent.context).apply {
                scaleType = ImageView.ScaleType.FIT_XY
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            }
            container.addView(imageView)
            return HotCityViewHolder(container, imageView)
        }

        override fun onBindViewHolder(holder: HotCityViewHolder, position: Int) {
            val city = hotCities[position]
            // 计算实际宽度：(parent.width - (3 * 间隔大小)) / 4
            val parentWidth = if (width > 0) width else resources.displayMetrics.widthPixels
            // Example: with a 1080 px parent and dp(16) at 48 px, itemWidth = (1080 - 144) / 4 =
            // 234 and itemHeight = (234 * 1.2).toInt() = 280.
            val itemWidth = (parentWidth - (SizeUtils.dp(16) * 3)) / 4
            val itemHeight = (itemWidth * 1.2f).toInt() // 按照1:1.2的比例设置高度

            // 设置item的宽高为实际计算的尺寸
            val layoutParams = holder.itemView.layoutParams
            layoutParams.width = itemWidth
            layoutParams.height = itemHeight
            holder.itemView.layoutParams = layoutParams

            // 设置圆角
            val drawable = GradientDrawable().apply {
                cornerRadius = SizeUtils.dp(12).toFloat()
            }
            holder.imageView.background = drawable
            // Clipping to the outline of the rounded background gives the image rounded corners.
            holder.imageView.clipToOutline = true

            // 使用imgUrl加载图片
            if (!city.imgUrl.isNullOrEmpty()) {
                holder.imageView.loadImage(city.imgUrl)
            }

            // 设置点击事件
            holder.itemView.setOnClickListener {
                // A null hot-city name becomes an empty string in the CityDTO passed to the
                // listener.
                onCitySelectedListener?.invoke(CityDTO(city.cityId, city.cityName ?: ""))
            }
        }

        override fun getItemCount(): Int = hotCities.size
    }

    // 网格间隔装饰
    inner class GridSpacingDecoration : RecyclerView.ItemDecoration() {
        val spacingHorizontal = SizeUtils.dp(0)
        val spacingVertical = SizeUtils.dp(42)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            val position = parent.getChildAdapterPosition(view)
            // The view has no adapter position, for example while it is being removed, so it gets
            // no offsets.
            if (position == -1) return

            // Example: position 5 gives column 1 and row 1, so it gets spacingHorizontal on the
            // left and spacingVertical on top; position 2 is in row 0 and gets no top offset.
            val column = position % 4
            val row = position / 4

            outRect.left = when (column) {
                0 -> 0 // 第一列左侧无间距
                else -> spacingHorizontal // 其余列左侧加水平间距
            }
            outRect.right = 0 // 右侧无间距
            outRect.top = when (row) {
                0 -> 0 // 第一行顶部无间距
                else -> spacingVertical // 其余行顶部加垂直间距
            }
            outRect.bottom = 0 // 底部无间距
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
