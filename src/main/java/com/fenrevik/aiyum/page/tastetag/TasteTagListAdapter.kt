/*
 * Lists the selected tags as removable chips, followed by one trailing button for adding a custom
 * tag. Positions below selectedTags.size map to tags and the last position maps to the button, so
 * the count is always one more than the number of tags. Removal reports the tapped index through
 * onTagIndexClick, and the add button calls onCustomTagClick. Changes to selectedTags show only
 * after the adapter is notified.
 */
package com.fenrevik.aiyum.page.tastetag

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class TasteTagListAdapter(
    val selectedTags: MutableList<String>,
    val onTagIndexClick: (Int) -> Unit,
    val onCustomTagClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class SelectedTagViewHolder(itemView: RemovableTagView) : RecyclerView.ViewHolder(itemView)

    class CustomTagViewHolder(itemView: CustomTagView) : RecyclerView.ViewHolder(itemView)

    override fun getItemViewType(position: Int): Int {
        /**
         * Example: with 3 tags, positions 0 to 2 are tags and position 3 is the add button.
         */
        return if (position < selectedTags.size) VIEW_TYPE_SELECTED_TAG else VIEW_TYPE_CUSTOM_TAG
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        return when (viewType) {
            VIEW_TYPE_SELECTED_TAG -> {
                val view = RemovableTagView(context)
                SelectedTagViewHolder(view)
            }

            VIEW_TYPE_CUSTOM_TAG -> {
                val view = CustomTagView(context)
                CustomTagViewHolder(view)
            }

            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_SELECTED_TAG -> {
                val view = holder.itemView as RemovableTagView
                view.label.text = selectedTags[position]
                // Passes the position this cell was bound at, not the tag text.
                view.onRemoveClick = { onTagIndexClick(position) }
            }

            VIEW_TYPE_CUSTOM_TAG -> {
                val view = holder.itemView as CustomTagView
                // The add button carries no data and only signals the caller.
                view.onAddClick = { onCustomTagClick() }
            }
        }
    }

    // One cell per selected tag plus the trailing custom-tag button.
    override fun getItemCount(): Int = selectedTags.size + 1

    companion object {
        /**
         * The two values only need to differ, so that getItemViewType can tell the cells apart.
         */
        private const val VIEW_TYPE_SELECTED_TAG = 1
        private const val VIEW_TYPE_CUSTOM_TAG = 2
    }
}
