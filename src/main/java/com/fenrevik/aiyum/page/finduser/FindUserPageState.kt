package com.fenrevik.aiyum.page.finduser

import com.fenrevik.aiyum.data.finduser.EpicureRankCategoryDTO

/**
 * The find-people ranking: its category tabs, the selected one, and each category's page keyed
 * by category index.
 */
data class FindUserPageState(
    val selectedCategoryIndex: Int = 0,
    val categories: List<EpicureRankCategoryDTO> = emptyList(),
    val categoryPages: Map<Int, FindUserCategoryPageState> = emptyMap(),
) {
    /** The page of [categoryId], or a fresh one before it was ever loaded. */
    fun getCategoryPage(categoryId: Int): FindUserCategoryPageState =
        categoryPages[categoryId] ?: FindUserCategoryPageState()

    fun getCategoryState(categoryId: Int): FindUserCategoryPageState = getCategoryPage(categoryId)
}
