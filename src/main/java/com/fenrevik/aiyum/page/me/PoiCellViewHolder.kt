/*
 * Shows one poi as a MapV3PoiListCell row. bind sends a statistics event when the adapter has
 * pageInfo, and turns the poi DTO into a MapV3PoiListItem with trimmed fields, clamped counts and
 * fallback texts. It then binds that item to the cell and sets tap handlers that carry the
 * callback, poi and position.
 */
package com.fenrevik.aiyum.page.me

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.data.AuthorInfoDTO
import com.fenrevik.aiyum.data.PoiListItemDTO
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.mapv3.component.MapV3PoiListCell
import com.fenrevik.aiyum.page.mapv3.component.MapV3PoiListItem
import com.fenrevik.aiyum.page.mapv3.component.normalizeSingleLine
import kotlin.math.max

class PoiCellViewHolder(parent: ViewGroup, @JvmField val adapter: MePoiAdapter) :
    RecyclerView.ViewHolder(createCell(parent)) {

    /**
     * The cast holds because createCell builds the itemView as a MapV3PoiListCell.
     */
    val cell: MapV3PoiListCell = itemView as MapV3PoiListCell

    fun bind(
        poi: PoiListItemDTO?,
        position: Int,
        author: AuthorInfoDTO?,
        isSelf: Boolean,
        callback: MePoiAdapter.PoiItemCallback?
    ) {
        // A null poi returns before reporting or binding, so the cell keeps its earlier content
        // and handlers.
        if (poi == null) return

        val pageInfo = adapter.pageInfo
        pageInfo?.let {
            // Same self and other page ids as the adapter's header event; position is the data
            // index, excluding the header.
            val refId = if (isSelf) "c_yum_uhkqx4zf" else "c_yum_h5gjhrh1"
            StatisticsReporter.submitClick(
                it.pageInfoKey,
                refId,
                "b_yum_4rmqt6qr_mv",
                hashMapOf<String, Any>(
                    "from_tab_name" to "\u53bb\u8fc7",
                    "poi_id" to (poi.poiId ?: ""),
                    "index" to position.toString()
                )
            )
        }

        // Missing or negative counts become 0. The item shows at least 1 and flags history only
        // above 1: 3 shows 3 and true, null shows 1 and false.
        val historyCount = max(0, poi.poiInteractionInfo?.historyNoteCount ?: 0)
        // A reason that is empty after normalizeSingleLine becomes null, so the self or other
        // placeholder below is used.
        val recommendReason = normalizeSingleLine(poi.recommendReason ?: "").takeIf { it.isNotEmpty() }
        val hasReason = recommendReason != null
        val spoonCount = MapV3PoiListItem.clampSpoonCount(poi.spoonInfo?.count)
        val avatarUrl = MapV3PoiListItem.trimOrNull(author?.avatarUrl)
        // The tenth argument is true only with both a spoon count and a non-blank avatar. The
        // second-to-last is true on the self page when there is no reason.
        val item = MapV3PoiListItem(
            poi.poiId ?: "",
            poi.poiName ?: "",
            MapV3PoiListItem.trimOrNull(poi.poiTopImg),
            null,
            MapV3PoiListItem.trimOrNull(poi.avgPrice),
            MapV3PoiListItem.trimOrNull(poi.location),
            MapV3PoiListItem.trimOrNull(poi.distance),
            spoonCount,
            avatarUrl,
            spoonCount != null && !avatarUrl.isNullOrBlank(),
            MapV3PoiListItem.trimOrNull(poi.category),
            recommendReason
                ?: if (isSelf) "\u8865\u5145\u7167\u7247\u548c\u8bc4\u4ef7\uff0c\u5e2e\u52a9\u66f4\u591a\u5c0f\u4f19\u4f34"
                else "\u8fd8\u6ca1\u6709\u6dfb\u52a0\u8bc4\u4ef7\u8be6\u60c5\u54e6\uff5e",
            false,
            true,
            max(1, historyCount),
            historyCount > 1,
            isSelf,
            isSelf && !hasReason,
            poi.noteStatus ?: 0
        )
        cell.bind(item)

        // Handlers are reassigned on every bind, so a recycled cell acts on its current poi and
        // position.
        cell.onItemTapped = OpenNoteTask(this, callback, poi, position, isSelf)

        cell.onMoreTapped = MoreActionsTask(callback, poi, position)

        cell.onSupplementTapped = PoiSelectAction(callback, poi, position)
    }

    companion object {
        /**
         * MATCH_PARENT width and WRAP_CONTENT height make the cell span the list.
         */
        private fun createCell(parent: ViewGroup): MapV3PoiListCell {
            val context = parent.context
            return MapV3PoiListCell(context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }
}
