/*
 * Marks a category as loading its next page and clears any earlier load-more failure.
 */
package com.fenrevik.aiyum.page.finduser

object LoadingStateFunction : Function1<FindUserCategoryPageState, FindUserCategoryPageState> {
    override fun invoke(categoryPage: FindUserCategoryPageState): FindUserCategoryPageState {
        return categoryPage.copy(isLoadingMore = true, loadMoreFailed = false)
    }
}
