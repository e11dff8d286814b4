/*
 * Watches every global layout pass while the comment input is showing, and uses the fragment's
 * keyboard height to choose between two actions. A tall keyboard makes it call hideCommentInput.
 * Otherwise it moves the input container back to its resting place and scrolls to the latest
 * comment. It does nothing when the fragment is detached, has no context, or its activity is
 * finishing.
 */
package com.fenrevik.aiyum.page.note

import android.view.ViewTreeObserver
import com.fenrevik.aiyum.foundation.size.SizeUtils

/**
 * 键盘弹出/收起监听。键盘高度 > 阈值时收起输入条；否则回到原位并滚动到最新评论，
 * 需确保 Fragment 仍挂载，否则静默跳过。
 */
class KeyboardLayoutListener(private val fragment: NoteDetailFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // 仅在 Fragment 已挂载且 context 有效时处理
        if (fragment.isAdded && fragment.context != null) {
            // Activity 正在结束时跳过
            val activity = fragment.activity
            if (activity != null && activity.isFinishing) {
                return  // 跳过后续逻辑
            }
            // 输入框未显示时忽略
            if (!fragment.isInputShowing) {
                return
            }
            // 计算键盘高度
            val keyboardHeight = fragment.keyboardHeight()
            // A 100 dp threshold separates a keyboard on screen from small changes in layout
            // height.
            val threshold = SizeUtils.dp(100)
            // If keyboard height exceeds threshold, hide input
            if (keyboardHeight > threshold) {
                // 键盘弹出时隐藏输入框
                fragment.hideCommentInput()
            } else {
                // 键盘收起时，让输入框回到原始位置并滚动到最新评论
                val input = fragment.commentInputContainer
                // This clears any vertical offset left on the container while the keyboard was up.
                input.translationY = 0f
                val parent = fragment.rootContainer
                // The scroll is posted with a 100 ms delay, so it runs after this layout callback
                // and not inside it.
                parent.postDelayed({ fragment.scrollToLatestComment() }, 100)
            }
        }
    }
}
