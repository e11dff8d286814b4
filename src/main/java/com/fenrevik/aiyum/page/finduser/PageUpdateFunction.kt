/*
 * Serves two unrelated callbacks selected by the constructor used: one swaps a single category's
 * paging state inside the page state, the other lays out a ranking row's title, tag and icon in a
 * flex builder. The meaning of value and target depends on kind, and invoke casts its argument to
 * match.
 */
package com.fenrevik.aiyum.page.finduser

import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.personalranking.RankingItemView

/**
 * kind 0: 用 update 替换指定分类的分页状态;
 * kind 1: 为排行条目视图的子视图设置布局参数。
 */
class PageUpdateFunction private constructor(
    private val kind: Int,
    private val value: Int,
    private val target: Any,
) : Function1<Any?, Any?> {
    constructor(categoryId: Int, update: Function1<FindUserCategoryPageState, FindUserCategoryPageState>) : this(0, categoryId, update)

    constructor(view: RankingItemView, offset: Int) : this(1, offset, view)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val categoryId = value
                val update = target as Function1<FindUserCategoryPageState, FindUserCategoryPageState>
                val page = p1 as FindUserPageState
                // The map is copied so the incoming state object is not modified and a new state
                // is returned.
                val categoryPages = page.categoryPages.toMutableMap()
                // The update receives whatever getCategoryPage returns for this id, and its result
                // is stored under the id even if the id was not in the map before.
                categoryPages[categoryId] = update(page.getCategoryPage(categoryId))
                return page.copy(categoryPages = categoryPages)
            }
            else -> {
                val view = target as RankingItemView
                val offset = value
                val flex = p1 as FlexLayoutBuilder
                // Title, tag and icon of the cell's header row: the title takes the free width.
                flex.addViewChild(view.titleView).apply {
                    setFlexGrowInt(1)
                    setHeight(SizeUtils.dp(42))
                }
                flex.addViewChild(view.tagView).apply {
                    setTopMargin(SizeUtils.dp(6))
                    // Start margins are the offset minus a fixed amount: an offset equal to 20dp
                    // gives the tag a 12dp margin and the icon a 14dp margin.
                    setMarginStart2(offset - SizeUtils.dp(8))
                    setHeight(SizeUtils.dp(30))
                }
                val iconSize = SizeUtils.dp(40)
                flex.addViewChild(view.iconContainer).apply {
                    setWidthHeight(iconSize, iconSize)
                    setMarginStart2(offset - SizeUtils.dp(6))
                }
                // This branch only configures the builder, so it returns Unit.
                return Unit
            }
        }
    }

}
