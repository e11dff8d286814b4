/*
 * Maps a failed request onto a category's paging state; when refreshing is false it only marks the
 * load-more footer as failed and leaves the list state and error message untouched.
 */
package com.fenrevik.aiyum.page.finduser

import com.fenrevik.aiyum.foundation.network.YumNetworkErrorBase
import com.fenrevik.aiyum.foundation.network.YumNetworkService

class ErrorPageFunction(
    refreshing: Boolean,
    loadMore: Boolean,
    error: YumNetworkErrorBase,
) : Function1<FindUserCategoryPageState, FindUserCategoryPageState> {
    val refreshing: Boolean

    val loadMore: Boolean

    val error: YumNetworkErrorBase

    init {
        this.refreshing = refreshing
        this.loadMore = loadMore
        this.error = error
    }

    override fun invoke(categoryPage: FindUserCategoryPageState): FindUserCategoryPageState {
        return if (refreshing) {
            // If load-more failed while cards are already shown, the list stays visible as Normal
            // and only the message is recorded; otherwise business and server errors give
            // ServerError and every other error gives FullError.
            if (loadMore && !categoryPage.items.isEmpty()) categoryPage.copy(
                listState = LoadState.Normal,
                serverErrorMsg = error.message,
                hasLoaded = true
            ) else categoryPage.copy(
                listState = if (error is YumNetworkService.BusinessError || error is YumNetworkService.ServerError) LoadState.ServerError else LoadState.FullError,
                serverErrorMsg = error.message,
                hasLoaded = true
            )
        } else categoryPage.copy(isLoadingMore = false, loadMoreFailed = true)
    }
}
