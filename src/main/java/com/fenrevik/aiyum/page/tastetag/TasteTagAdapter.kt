/*
 * Shows the recommended taste tags that are not yet selected as clickable chips and reports taps
 * through onTagClick. The visible list is filtered again from selectedTags on every count and
 * every bind. A chip only disappears once the owner changes selectedTags and notifies the adapter.
 */
package com.fenrevik.aiyum.page.tastetag

import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.withAlpha

class TasteTagAdapter(
    val selectedTags: MutableList<String>,
    val recommendedTags: List<String>,
    val onTagClick: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class OptionViewHolder(itemView: TagChipView) : RecyclerView.ViewHolder(itemView)

    // Recommended tags that are not already selected.
    fun getAvailableRecommendedTags() = recommendedTags.filter { it !in selectedTags }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TagChipView(parent.context)
        return OptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TagChipView
        // Skips positions past the end of the filtered list, which shrinks as soon as selectedTags
        // changes.
        if (position >= getAvailableRecommendedTags().size) return

        val tag = getAvailableRecommendedTags()[position]
        view.label.text = tag

        (view.background as? GradientDrawable)?.setColor(0xFFF3F4F6.toInt())
        // Text uses the primary color at 60% alpha. The fill set above applies only when the
        // background is a GradientDrawable.
        view.label.setTextColor(view.context.getColor(R.color.primary_text).withAlpha(0.6f))
        // Holders are reused, so the old listener is cleared before the tag of this bind is
        // attached.
        view.setOnClickListener(null)
        view.isClickable = true
        view.isFocusable = true

        view.setOnClickListener {
            onTagClick(tag)
        }
    }

    override fun getItemCount(): Int = getAvailableRecommendedTags().size
}
