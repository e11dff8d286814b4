/*
 * Feeds MateItemView rows to a RecyclerView from a submitted list of DiningMateDTO, passing each
 * row the separate mates list as its picked set along with the toggle callback. Items are matched
 * by yumUserId, and a matched row is rebound only when its name or followStatus differs.
 */
package com.fenrevik.aiyum.page.publish

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.data.DiningMateDTO
import com.fenrevik.aiyum.foundation.size.SizeUtils

class MatePickAdapter(
    private val onMateToggle: (DiningMateDTO, Boolean) -> Unit
) : ListAdapter<DiningMateDTO, MatePickAdapter.MateViewHolder>(
    MateDiffCallback()
) {

    /**
     * Each bind reads this as the picked set, while the displayed rows come from submitList.
     * Changing it alone therefore does not rebind visible rows.
     */
    var mates: List<DiningMateDTO> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MateViewHolder {
        val cellHeight = SizeUtils.toPx(140)
        val itemView = MateItemView(parent.context, cellHeight)

        return MateViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MateViewHolder, position: Int) {
        holder.itemView.bind(getItem(position), mates, onMateToggle)
    }

    class MateViewHolder(
        val itemView: MateItemView
    ) : RecyclerView.ViewHolder(itemView)

    class MateDiffCallback : DiffUtil.ItemCallback<DiningMateDTO>() {
        override fun areContentsTheSame(oldItem: DiningMateDTO, newItem: DiningMateDTO): Boolean {
            return oldItem.yumUserId == newItem.yumUserId &&
                    oldItem.name == newItem.name &&
                    oldItem.followStatus == newItem.followStatus
        }

        override fun areItemsTheSame(oldItem: DiningMateDTO, newItem: DiningMateDTO): Boolean {
            return oldItem.yumUserId == newItem.yumUserId
        }
    }
}
