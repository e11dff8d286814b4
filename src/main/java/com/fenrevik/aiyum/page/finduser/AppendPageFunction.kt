/*
 * Merges one fetched page of user cards into a category's paging state: on reset the page replaces
 * the list, otherwise it is appended, and the more-pages flag is read from the request manager
 * when the transform runs.
 */
package com.fenrevik.aiyum.page.finduser

import com.fenrevik.aiyum.data.finduser.EpicureRankUserCardDTO
import com.fenrevik.aiyum.foundation.network.PagedRequestManager

class AppendPageFunction(
    reset: Boolean,
    items: List<EpicureRankUserCardDTO>,
    requestManager: PagedRequestManager,
) : Function1<FindUserCategoryPageState, FindUserCategoryPageState> {
    val reset: Boolean

    val items: List<EpicureRankUserCardDTO>

    val requestManager: PagedRequestManager

    init {
        this.reset = reset
        this.items = items
        this.requestManager = requestManager
    }

    override fun invoke(categoryPage: FindUserCategoryPageState): FindUserCategoryPageState {
        val nextItems: List<EpicureRankUserCardDTO> = if (reset) items else categoryPage.items + items
        // The state is Empty only when the merged list is empty, so an empty page appended onto 20
        // cached cards still gives Normal with 20 items.
        val nextState: LoadState = if (nextItems.isEmpty()) LoadState.Empty else LoadState.Normal
        return categoryPage.copy(nextItems, nextState, requestManager.hasMore(), false, false, null, true)
    }
}
