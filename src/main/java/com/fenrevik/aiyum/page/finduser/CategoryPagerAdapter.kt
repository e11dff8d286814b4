package com.fenrevik.aiyum.page.finduser

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * One page per ranking category. The fragment builds each page's list view and forgets it when
 * the pager lets it go.
 */
internal class CategoryPagerAdapter(
    private val createPage: (Int) -> View,
    private val destroyPage: (Int, View) -> Unit,
) : PagerAdapter() {
    /** The number of categories shown; the fragment sets it and then notifies the change. */
    var pageCount: Int = 1

    override fun getCount(): Int = pageCount

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = createPage(position)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val page = obj as View
        container.removeView(page)
        destroyPage(position, page)
    }

    // Pages are rebuilt after the category list changes, so stale positions are dropped.
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
