/*
 * Runs one of two deferred tasks, chosen by constructor: reporting exposure for the user cards
 * visible in a find-user category list, or scrolling a note detail page so a chosen comment sits
 * near the middle of the viewport. position holds the category id or the current scroll Y, and
 * target holds the RecyclerView or the comment.
 */
package com.fenrevik.aiyum.page.finduser

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.data.CommentDTO
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.note.NoteDetailFragment
import kotlin.math.abs
import kotlin.math.max

class ScrollRunnable private constructor(
    private val kind: Int,
    private val fragment: Fragment,
    private val position: Int,
    private val target: Any,
) : Runnable {
    constructor(fragment: FindUserFragment, categoryId: Int, recyclerView: RecyclerView) : this(0, fragment, categoryId, recyclerView)

    constructor(fragment: NoteDetailFragment, comment: CommentDTO, scrollY: Int) : this(1, fragment, scrollY, comment)

    override fun run() {
        when (kind) {
            0 -> {
                val findUserFragment = fragment as FindUserFragment
                val categoryId = position
                val recyclerView = target as RecyclerView
                // Nothing is reported unless this category is still the current one when the task
                // runs.
                if (categoryId == findUserFragment.getCurrentCategoryId()) {
                    val layoutManager = recyclerView.layoutManager
                    // Only a LinearLayoutManager gives first and last visible positions here; any
                    // other manager skips reporting.
                    val manager = if (layoutManager is LinearLayoutManager) layoutManager else null
                    if (manager != null) {
                        val first = manager.findFirstVisibleItemPosition()
                        val last = manager.findLastVisibleItemPosition()
                        // -1 means no visible item, for example an empty list, and then nothing is
                        // reported.
                        if (first != -1 && last != -1) {
                            val items = findUserFragment.viewModel.state.value.page.getCategoryPage(categoryId).items
                            // 对可见范围内的用户卡片逐个上报曝光
                            IntRange(first, last).forEach { index: Int ->
                                val dto = items.getOrNull(index)
                                dto?.let {
                                    findUserFragment.trackUserExposure(it, index, categoryId)
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                val noteFragment = fragment as NoteDetailFragment
                val comment = target as CommentDTO
                val scrollY = position
                try {
                    // A comment that is not in the list leaves the scroll position alone.
                    val index = noteFragment.comments.indexOf(comment)
                    if (index != -1) {
                        val top = noteFragment.commentTop(index)
                        val height = noteFragment.commentHeight(comment)
                        // 让评论居中显示; 与当前位置相差不足 100dp 时不滚动
                        val targetY = max(
                            0,
                            top - (noteFragment.resources.displayMetrics.heightPixels
                                    - SizeUtils.dp(256)) / 2 + height / 2
                        )
                        if (abs(targetY - scrollY) >= SizeUtils.dp(100)) {
                            noteFragment.nestedScrollView.smoothScrollTo(0, targetY)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception while measuring or scrolling restores the scroll position
                    // passed in.
                    noteFragment.nestedScrollView.scrollTo(0, scrollY)
                }
            }
        }
    }

}
