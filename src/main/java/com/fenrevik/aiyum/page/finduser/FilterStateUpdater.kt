package com.fenrevik.aiyum.page.finduser

/**
 * A refresh begins: a newly shown category, or one with nothing listed, shows full-page loading;
 * otherwise the list stays while it reloads. Load-more flags are cleared either way.
 */
class FilterStateUpdater(private val isNewCategory: Boolean) :
    Function1<FindUserCategoryPageState, FindUserCategoryPageState> {
    override fun invoke(categoryPage: FindUserCategoryPageState): FindUserCategoryPageState {
        val fullLoading = isNewCategory || categoryPage.items.isEmpty()
        return categoryPage.copy(
            listState = if (fullLoading) LoadState.FullLoading else categoryPage.listState,
            isLoadingMore = false,
            loadMoreFailed = false,
            serverErrorMsg = null,
        )
    }
}
