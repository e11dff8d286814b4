/*
 * Produces a copy of the page state in which every card of one user, across all categories,
 * carries the new follow status.
 */
package com.fenrevik.aiyum.page.finduser

import com.fenrevik.aiyum.data.FollowStatusType

class FollowStatusUpdater(private val yumUserId: String, private val status: FollowStatusType) : Function1<FindUserPageState, FindUserPageState> {
    override fun invoke(page: FindUserPageState): FindUserPageState {
        // A LinkedHashMap sized to the category count keeps the categories in the same iteration
        // order as the source map.
        val linkedHashMap: java.util.LinkedHashMap<Int, FindUserCategoryPageState> = java.util.LinkedHashMap<Int, FindUserCategoryPageState>(page.categoryPages.size)
        for (entry in page.categoryPages.entries) {
            val categoryPage = entry.value
            // Categories without the user keep the same instance; with three categories and the
            // user in only one, only that category's item list is rebuilt.
            val updated = if (!categoryPage.items.any { it.yumUserId == this.yumUserId }) categoryPage else {
                categoryPage.copy(items = categoryPage.items.map { item -> if (item.yumUserId == this.yumUserId) item.withFollowStatus(this.status) else item })
            }
            val key = entry.key
            val value = updated
            linkedHashMap[key] = value
        }
        return page.copy(categoryPages = linkedHashMap)
    }
}
