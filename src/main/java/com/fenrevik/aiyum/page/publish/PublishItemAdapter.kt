/*
 * Shows DishSelectModel items as DishItemView rows through a ListAdapter, handing the click
 * callback to each row when it is bound. DiffCallback treats items with the same id as the same
 * row and rebinds a row when its selection, bold text or single-line flag changes.
 */
package com.fenrevik.aiyum.page.publish

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class PublishItemAdapter(private val onItemClick: (DishSelectModel) -> Unit) :
    ListAdapter<DishSelectModel, PublishItemAdapter.ItemViewHolder>(PublishItemAdapter.DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = DishItemView(parent.context)
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.bind(item, onItemClick)
    }

    inner class ItemViewHolder(val binding: DishItemView) : RecyclerView.ViewHolder(binding)

    class DiffCallback : DiffUtil.ItemCallback<DishSelectModel>() {
        override fun areItemsTheSame(oldItem: DishSelectModel, newItem: DishSelectModel): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: DishSelectModel, newItem: DishSelectModel): Boolean {
            // A change to any other field of an item, while these four stay equal, does not
            // trigger a rebind.
            return oldItem.id == newItem.id && oldItem.selected == newItem.selected && oldItem.boldText == newItem.boldText && oldItem.isSingleLine == newItem.isSingleLine
        }
    }
}
