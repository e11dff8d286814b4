/*
 * Shows city search results as fixed-height rows of a pin icon, a title and an arrow, with a
 * bottom divider and a ripple on tap. The title is displayName, else cityName, else empty, and
 * every case-insensitive occurrence of query in it is colored. A row tap passes that row's
 * SearchCityDTO to onCitySelectedListener. Binding reads both cities and query, so callers set
 * both and then notify.
 */
package com.fenrevik.aiyum.page.citysearch

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.SearchCityDTO
import com.fenrevik.aiyum.foundation.size.SizeUtils
import java.util.Locale

class SearchResultAdapter : RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder>() {
    var cities: List<SearchCityDTO> = emptyList()
    /**
     * Null or empty turns highlighting off.
     */
    var query: String? = null
    var onCitySelectedListener: ((SearchCityDTO) -> Unit)? = null

    /**
     * Only titleView is kept as a property, since binding changes nothing else in the row.
     */
    class SearchResultViewHolder(itemView: View, imageView: ImageView, val titleView: TextView, arrowView: ImageView, dividerView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
        val context = parent.context

        // 创建容器
        val container = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp(110))
        }

        // 添加点击水波纹效果
        val outValue = TypedValue()
        /**
         * Passing true resolves references, so resourceId names the theme's actual selectable
         * background drawable.
         */
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        container.background = ContextCompat.getDrawable(context, outValue.resourceId)

        // 创建水平布局容器
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        container.addView(layout)

        // 添加定位图标
        val imageView = ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(SizeUtils.dp(60), SizeUtils.dp(60))
            setImageResource(R.drawable.search_city_location)
            scaleType = ImageView.ScaleType.FIT_CENTER
            contentDescription = "定位"
        }
        layout.addView(imageView)

        // 添加标题
        val titleView = TextView(context).apply {
            // Zero width with weight 1 lets the title take all space left between the two icons;
            // the single-line end ellipsis cuts long names.
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                leftMargin = SizeUtils.dp(10)
                rightMargin = SizeUtils.dp(10)
            }
            setTextColor(context.getColor(R.color.primary_text))
            setSingleLine(true)
            ellipsize = android.text.TextUtils.TruncateAt.END
        }
        layout.addView(titleView)

        // 添加右侧箭头图标
        val arrowView = ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(SizeUtils.dp(36), SizeUtils.dp(36)).apply {
                rightMargin = SizeUtils.dp(4)
            }
            setImageResource(R.drawable.ic_arrow_right)
            scaleType = ImageView.ScaleType.FIT_CENTER
            contentDescription = "箭头"
        }
        layout.addView(arrowView)

        // 添加分隔线
        val dividerView = View(context).apply {
            // One pixel high and pinned to the row bottom; the dp(70) left margin equals the
            // icon's dp(60) plus the title's dp(10) margin, so the line starts under the title
            // text.
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1).apply {
                gravity = Gravity.BOTTOM
                leftMargin = SizeUtils.dp(70)
                rightMargin = SizeUtils.dp(28)
            }
            setBackgroundColor(context.getColor(R.color.separate_line))
        }
        container.addView(dividerView)

        return SearchResultViewHolder(container, imageView, titleView, arrowView, dividerView)
    }

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        val city = cities[position]
        val currentQuery = query ?: ""

        // 如果有displayName，检查其中是否包含搜索关键词并为其着色
        val displayName = city.displayName ?: city.cityName ?: ""
        val spannableName = SpannableString(displayName)

        if (currentQuery.isNotEmpty()) {
            // Both strings are lowercased with Locale.ROOT, so matching ignores case and does not
            // depend on the device locale.
            val lowerCaseQuery = currentQuery.lowercase(Locale.ROOT)
            val lowerCaseDisplayName = displayName.lowercase(Locale.ROOT)
            var startIndex = 0
            var pos: Int

            // Example: displayName "New York, Newark" with query "new" colors 0..3 and 10..13.
            // Resuming at endIndex keeps matches from overlapping, so "aaa" with query "aa" colors
            // only 0..2.
            while (lowerCaseDisplayName.indexOf(lowerCaseQuery, startIndex).also { pos = it } != -1) {
                val endIndex = pos + lowerCaseQuery.length
                spannableName.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FE8800")),
                    pos,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                startIndex = endIndex
            }
        }

        holder.titleView.text = spannableName

        // 设置点击事件
        holder.itemView.setOnClickListener {
            onCitySelectedListener?.invoke(city)
        }
    }

    override fun getItemCount(): Int = cities.size
}
