/*
 * Passes a tap on a cell to the adapter's onCellTapped, using the cell and position captured at
 * bind time instead of the argument.
 */
package com.fenrevik.aiyum.page.personalranking

class CellTapForwarder(
    val adapter: PersonalRankingAdapter,
    val cell: PersonalRankingPoiItem,
    val position: Int
) : (PersonalRankingPoiItem) -> Unit {
    override fun invoke(it: PersonalRankingPoiItem) {
        adapter.onCellTapped?.invoke(cell, position)
    }
}
