package com.fenrevik.aiyum.page.finduser

/** Starts a category page over: no items, full-page loading. */
object ResetStateUpdater : Function1<FindUserCategoryPageState, FindUserCategoryPageState> {
    override fun invoke(categoryPage: FindUserCategoryPageState): FindUserCategoryPageState =
        FindUserCategoryPageState(exposureToken = categoryPage.exposureToken + 1)
}
