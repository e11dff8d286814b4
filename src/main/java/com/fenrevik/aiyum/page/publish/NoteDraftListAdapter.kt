package com.fenrevik.aiyum.page.publish

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.feature.note.PublishTaskDraft

/**
 * The draft box's list: a tap reopens a draft ([onSelect]), a long press asks to delete it
 * ([onDelete]).
 */
class NoteDraftListAdapter(
    private val onDelete: (Any?) -> Unit,
    private val onSelect: (Any) -> Any
) : ListAdapter<PublishTaskDraft, NoteDraftListAdapter.DraftHolder>(Diff) {

    class DraftHolder(val cell: NoteDraftListCell) : RecyclerView.ViewHolder(cell)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DraftHolder =
        DraftHolder(NoteDraftListCell(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: DraftHolder, position: Int) {
        val draft = getItem(position)
        holder.cell.bind(draft)
        holder.cell.setOnClickListener { onSelect(draft) }
        holder.cell.setOnLongClickListener {
            onDelete(draft)
            true
        }
    }

    object Diff : DiffUtil.ItemCallback<PublishTaskDraft>() {
        override fun areItemsTheSame(oldItem: PublishTaskDraft, newItem: PublishTaskDraft) =
            oldItem.draft.poiId == newItem.draft.poiId && oldItem.draft.noteId == newItem.draft.noteId

        override fun areContentsTheSame(oldItem: PublishTaskDraft, newItem: PublishTaskDraft) =
            oldItem.draft == newItem.draft
    }
}
