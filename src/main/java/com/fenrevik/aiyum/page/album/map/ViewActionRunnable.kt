/*
 * Runs one UI action chosen by kind on a target of the matching type, so a single Runnable class
 * can be posted for several pages. Each branch casts target to its own type. Kind 3 chains into a
 * DeferredTask posted for later.
 */
package com.fenrevik.aiyum.page.album.map

import android.content.Context
import android.view.View
import android.view.TouchDelegate
import android.view.inputmethod.InputMethodManager
import com.fenrevik.aiyum.page.album.DeferredTask
import com.fenrevik.aiyum.page.knowyou.KnowYouView
import com.fenrevik.aiyum.page.mapv3.MapV3Activity
import com.fenrevik.aiyum.page.personalranking.PersonalRankingActivity
import com.fenrevik.aiyum.page.poi.PoiAnimationTarget
import com.fenrevik.aiyum.page.tastetag.TasteTagFragment

// 根据 kind 对 target 执行对应页面的 UI 操作。
class ViewActionRunnable(
    val target: Any?,
    val kind: Int
) : Runnable {
    /**
     * The casts are unchecked, so a target whose type does not match kind throws
     * ClassCastException.
     */
    override fun run() {
        when (kind) {
            0 -> with(target as AlbumFilterView) {
                filterAdapter.notifyDataSetChanged()
                requestLayout()
                invalidate()
            }

            1 -> with(target as KnowYouView) {
                // Focus comes first so the soft input opens on inputField. If the service lookup
                // yields no InputMethodManager, no keyboard is shown.
                inputField.requestFocus()
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.let {
                    it.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT)
                }
            }

            2 -> with(target as MapV3Activity) {
                refreshMap(false)
            }

            3 -> {
                val activity = target as PersonalRankingActivity
                activity.apply {
                    recycler.smoothScrollToPosition(0)
                    // Scrolls back to the top, then posts DeferredTask(this, 5) on the recycler to
                    // run 100 ms later, after the smooth scroll has begun.
                    recycler.postDelayed(
                        DeferredTask(this, 5),
                        100
                    )
                }
            }

            4 -> with(target as PoiAnimationTarget) {
                // 合并左右两侧的触摸代理
                val delegates = mutableListOf<TouchDelegate>()
                findTouchDelegate(leftView, leftBounds)?.let { delegates.add(it) }
                findTouchDelegate(rightView, rightBounds)?.let { delegates.add(it) }
                // With no delegate, touchDelegate is cleared. One delegate is used as it is, and
                // two are wrapped together in ExpandedTouchDelegate.
                touchDelegate = when (delegates.size) {
                    0 -> null
                    1 -> delegates[0]
                    else -> PoiAnimationTarget.ExpandedTouchDelegate(this, delegates)
                }
            }

            else -> with(target as TasteTagFragment) {
                // Any kind other than 0 to 4, such as 7, ends up in this branch.
                maskView.visibility = View.GONE
            }
        }
    }
}
