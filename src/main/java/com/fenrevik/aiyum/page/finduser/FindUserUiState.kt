/*
 * Immutable find-user screen state: paging state, city id and name, and the category indices being
 * refreshed.
 */
package com.fenrevik.aiyum.page.finduser

data class FindUserUiState(
    val page: FindUserPageState = FindUserPageState(),
    val cityId: Int = 0,
    val cityName: String = "",
    val categoriesLoading: Boolean = false,
    val refreshingCategoryIndices: Set<Int> = emptySet(),
)
