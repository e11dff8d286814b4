/*
 * Handles a tap on one category tab by skipping out-of-range or already-selected tabs, then
 * reporting the tap, updating the activity's selected category and tab highlight, and
 * smooth-scrolling the album list to where that category's albums begin. It shares state with
 * AlbumListActivity: it sets isScrollingToTab before the scroll starts and queues an AlbumListTask
 * 800 ms later.
 */
package com.fenrevik.aiyum.page.albumlist

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter

class CategoryTabClickListener(
    private val activity: AlbumListActivity,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val act = activity
        val pos = position
        val categories = act.categories
        val idx = pos
        // The position was fixed when the listener was built, so it can exceed a category list
        // that has since shrunk.
        if (idx >= categories.size) return
        val cat = categories[idx]
        val selectedCategory = AlbumCategory.fromType(cat.categoryType.toInt())
        if (selectedCategory == act.selectedCategory) return
        StatisticsReporter.reportPageEvent(act, "b_yum_1lpzdijl_mc", mapOf("index" to pos, "tab_name" to cat.categoryName), true)
        act.selectedCategory = selectedCategory
        act.refreshTabSelection()
        act.scrollToCategory(pos)
        val categories2 = act.categories
        val idx2 = pos
        if (idx2 >= categories2.size) return
        act.isScrollingToTab = true
        val adapter = act.adapter
        val albums = adapter.albums
        val total = albums.size
        // The index is clamped to the adapter's group count so the loop below never reads past
        // adapter.albums.
        val cat2 = if (idx2 > total) total else idx2
        // 目标位置：前面各分类的专辑数，加上分类之间的间隔项
        var scrollDistance = 0
        // Each earlier group adds its album count, plus one separator item before every group
        // after the first; with groups of 3 and 4 albums, tapping tab 2 gives 3 + 1 + 4 = 8.
        for (i in 0 until cat2) {
            if (i > 0) scrollDistance++
            scrollDistance += adapter.albums[i].albumList.size
        }
        val rv = act.recyclerView
        val lm = rv.layoutManager as? LinearLayoutManager
        if (lm != null) {
            val linearSmoothScroller = AlbumListScroller(act).apply { targetPosition = scrollDistance }
            lm.startSmoothScroll(linearSmoothScroller)
        }
        act.recyclerView.postDelayed(AlbumListTask(act, 0), 800)
    }
}
