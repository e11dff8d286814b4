package com.fenrevik.aiyum.page.search.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.data.search.SearchSuggestionDTO
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * The suggestion list under the search box while the user types: one row per suggestion, with the
 * typed text marked in the keyword and the place and distance under it.
 */
class SearchSuggestionAdapter : RecyclerView.Adapter<SearchSuggestionAdapter.SuggestionHolder>() {

    interface OnItemClickListener {
        fun onItemClick(suggestion: SearchSuggestionDTO)
    }

    private val suggestions = ArrayList<SearchSuggestionDTO>()

    var listener: OnItemClickListener? = null

    /**
     * The page the suggestions are shown on.
     */
    var exposureCallback: StatisticsPage? = null

    /**
     * The search id the suggestions were asked for.
     */
    var source: String = ""

    /**
     * The typed text, marked in each keyword.
     */
    var highlightText: String = ""
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun setSuggestions(list: List<SearchSuggestionDTO>) {
        suggestions.clear()
        suggestions.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = suggestions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionHolder {
        val context = parent.context
        val row = LinearLayout(context)
        row.orientation = LinearLayout.VERTICAL
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        row.setPadding(SizeUtils.toPx(30), SizeUtils.toPx(20), SizeUtils.toPx(30), SizeUtils.toPx(20))
        val keyword = TextView(context)
        TextStyleUtil.applyTextStyle(keyword, 30, 400)
        keyword.setTextColor(Color.BLACK)
        row.addView(keyword)
        val detail = TextView(context)
        TextStyleUtil.applyTextStyle(detail, 24, 300)
        detail.setTextColor(Color.GRAY)
        row.addView(detail)
        return SuggestionHolder(row, keyword, detail)
    }

    override fun onBindViewHolder(holder: SuggestionHolder, position: Int) {
        val item = suggestions[position]
        holder.keywordText.text = highlight(item.keyword ?: "")
        val detail = listOfNotNull(item.yumCategory, item.location, item.distance)
            .filter { it.isNotEmpty() }
            .joinToString(" · ")
        holder.detailText.text = detail
        holder.detailText.visibility = if (detail.isEmpty()) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { listener?.onItemClick(item) }
    }

    private fun highlight(keyword: String): CharSequence {
        val text = SpannableString(keyword)
        val mark = highlightText.trim()
        if (mark.isEmpty()) return text
        var start = keyword.indexOf(mark, ignoreCase = true)
        while (start >= 0) {
            text.setSpan(ForegroundColorSpan(Color.parseColor("#FF6B00")), start, start + mark.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = keyword.indexOf(mark, start + mark.length, ignoreCase = true)
        }
        return text
    }

    class SuggestionHolder(view: View, val keywordText: TextView, val detailText: TextView) : RecyclerView.ViewHolder(view)
}
