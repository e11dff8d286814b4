/*
 * Immutable snapshot of one category's user-card list: the items, load status, paging flags and an
 * exposure counter, plus a check for changes against an earlier snapshot.
 */
package com.fenrevik.aiyum.page.finduser

import com.fenrevik.aiyum.data.finduser.EpicureRankUserCardDTO

data class FindUserCategoryPageState(
    val items: List<EpicureRankUserCardDTO> = emptyList(),
    val listState: LoadState = LoadState.FullLoading,
    val hasMore: Boolean = true,
    val isLoadingMore: Boolean = false,
    val loadMoreFailed: Boolean = false,
    val serverErrorMsg: String? = null,
    val hasLoaded: Boolean = false,
    val exposureToken: Int = 0,
) {
    /**
     * Returns true if any of six fields differs; items are compared by count only, so a change to
     * serverErrorMsg or hasLoaded alone gives false.
     */
    fun differsFrom(previous: FindUserCategoryPageState): Boolean = (
        previous.listState != listState ||
        previous.items.size != items.size ||
        previous.hasMore != hasMore ||
        previous.isLoadingMore != isLoadingMore ||
        previous.loadMoreFailed != loadMoreFailed ||
        previous.exposureToken != exposureToken
    )
}
