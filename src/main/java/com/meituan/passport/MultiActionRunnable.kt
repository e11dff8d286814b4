/*
 * Runs one of several UI or session actions on a target and an extra argument, chosen by the type
 * code fixed at construction. Each branch casts target and extra to the types it needs, so type,
 * target and extra must be paired correctly when the runnable is built. The actions center a
 * filter item in its scroll bar, apply a cookie scene, show a permission description toast and
 * keep a message list scrolled to its last item.
 */
package com.meituan.passport

import android.app.Activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.fenrevik.aiyum.feature.privacy.PermissionGuardHelper
import com.fenrevik.aiyum.foundation.ui.ToastHelper
import com.fenrevik.aiyum.page.album.component.AlbumFilterBar
import com.fenrevik.aiyum.page.knowyou.KnowYouView

class MultiActionRunnable(
    private val target: Any?,
    private val extra: Any?,
    private val type: Int
) : Runnable {

    override fun run() {
        // Types 0, 1 and 2 have their own branches; every other type falls into the message-list
        // branch.
        when (type) {
            2 -> {
                val filterBar: AlbumFilterBar = target as AlbumFilterBar
                val item: AlbumFilterBar.AlbumFilterItem = extra as AlbumFilterBar.AlbumFilterItem
                val scrollViewWidth: Int = filterBar.scrollView.getWidth()
                // Centers the item in the viewport, clamped to the scrollable range. For example,
                // with left 500, width 100, viewport 300 and content 1000, the target is 500 - 100
                // = 400, inside 0..700. coerceAtLeast(0) keeps the upper bound from falling below
                // 0 when the content is narrower than the viewport, since coerceIn rejects a range
                // whose maximum is below its minimum.
                filterBar.scrollView.smoothScrollTo(
                    ((item.left - (scrollViewWidth - item.width) / 2)).coerceIn(
                        0,
                        (filterBar.container.getWidth() - scrollViewWidth).coerceAtLeast(0)
                    ), 0
                )
            }
            0 -> {
                UserCenter.applyCookieScene(
                    target as UserCenter?,
                    extra as UserCenter.setCookieSceneType?
                )
            }

            1 -> {
                val componentKey = target as String?
                val componentTitle = PermissionGuardHelper.descriptions.get(
                    componentKey
                )
                val activity = extra as Activity?
                ToastHelper.show(
                    activity,
                    componentTitle,
                    Int.MAX_VALUE,
                    ToastHelper.ToastPosition.TOP
                )
            }



            else -> {
                val view: KnowYouView = target as KnowYouView
                val items = extra as List<*>
                val layoutManager: LinearLayoutManager? =
                    view.messageList.layoutManager as? LinearLayoutManager
                if (layoutManager != null) {
                    // Determine if the bottom of the last item is visible
                    val lastPosition = items.size - 1
                    val visibleHeight: Int =
                        view.messageList.height - view.messageList.paddingBottom // Visible bottom relative to list

                    val lastView = layoutManager.findViewByPosition(lastPosition)
                    // A last item that is not laid out yet, or whose bottom lies below the visible
                    // area, is scrolled into view with offset 0.
                    if (lastView == null || lastView.getBottom() > visibleHeight) {
                        // Not visible, scroll
                        layoutManager.scrollToPositionWithOffset(lastPosition, 0)
                    }
                }
            }
        }
    }
}
