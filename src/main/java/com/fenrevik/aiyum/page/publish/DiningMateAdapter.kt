/*
 * Shows dining mates in a RecyclerView list and passes each row's toggle back through
 * onMateToggle. Each row is a MateItemView of fixed size. When a row binds, it gets its mate, the
 * shared pickedMates list and the callback. DiffUtil matches rows by yumUserId and treats contents
 * as changed unless the instance is identical.
 */
package com.fenrevik.aiyum.page.publish

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.data.DiningMateDTO
import com.fenrevik.aiyum.foundation.size.SizeUtils

internal class DiningMateAdapter(
    private val onMateToggle: (DiningMateDTO, Boolean) -> Unit,
) : ListAdapter<DiningMateDTO, DiningMateAdapter.MateViewHolder>(
    DiningMateDiffCallback()
) {
    /**
     * Read only when a row binds, so assigning a new list does not refresh rows already on screen.
     */
    var pickedMates: List<DiningMateDTO> = emptyList()

    class MateViewHolder(val view: MateItemView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MateViewHolder {
        return MateViewHolder(
            MateItemView(
                parent.context,
                SizeUtils.dpToPx(118)
            )
        )
    }

    override fun onBindViewHolder(holder: MateViewHolder, position: Int) {
        holder.view.bind(getItem(position), pickedMates, onMateToggle)
    }

    class DiningMateDiffCallback : DiffUtil.ItemCallback<DiningMateDTO>() {
        override fun areItemsTheSame(oldItem: DiningMateDTO, newItem: DiningMateDTO): Boolean {
            // Row identity follows the user id, so a mate whose id is unchanged keeps its position
            // in list animations.
            return oldItem.yumUserId == newItem.yumUserId
        }

        override fun areContentsTheSame(oldItem: DiningMateDTO, newItem: DiningMateDTO): Boolean {
            // Identity rather than equals means any new object for the same user counts as changed
            // and the row rebinds.
            return oldItem === newItem
        }
    }
}
