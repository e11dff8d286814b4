/*
 * Reports a user card as seen only when its tab is the currently selected category.
 */
package com.fenrevik.aiyum.page.finduser

import com.fenrevik.aiyum.data.finduser.EpicureRankUserCardDTO

internal class UserCardExposureListener(
    private val tabIndex: Int,
    private val viewModel: FindUserFragment,
) : UserCardSelectListener {
    override fun onUserCardSelected(
        userCard: EpicureRankUserCardDTO,
        epicureRank: Int,
    ) {
        val tabIndex = tabIndex
        val viewModel = viewModel
        // Cards reported from tabs that are not shown are ignored.
        if (tabIndex != viewModel.getCurrentCategoryId()) return
        viewModel.trackUserExposure(userCard, epicureRank, tabIndex)
    }
}
