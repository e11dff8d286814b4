/*
 * Tracks the soft keyboard from global layout passes and moves the activity's commentInput to
 * match. Each pass measures how far the visible window frame falls short of the root view's
 * height. It writes visibility and height to the activity only when either one changes. It then
 * animates the input's bottom margin up to that height, or back down to 0. Margins are changed
 * only for FrameLayout params, and a hidden keyboard also triggers hideCommentInput while the
 * input is visible.
 */
package com.fenrevik.aiyum.page.album

import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.fenrevik.aiyum.foundation.log.LogHelper

internal class KeyboardVisibilityListener(private val activity: AlbumActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Without a content view there is nothing to measure, so the pass is skipped.
        val rootView = activity.contentView ?: return

        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val screenHeight = rootView.getHeight()
        // Example: a root 2400 px tall whose visible frame ends at 1500 gives 900, which counts as
        // a keyboard; with no keyboard the difference stays small.
        val keypadHeight = screenHeight - r.bottom

        val isVisible = keypadHeight > 100 // 高度差超过100像素认为键盘处于显示状态

        // Comparing against the stored state stops repeated layout passes from restarting the
        // animation. A height change while still visible animates again from the current margin.
        if (isVisible != activity.isKeyboardVisible || keypadHeight != activity.keyboardHeight) {
            activity.isKeyboardVisible = isVisible
            activity.keyboardHeight = keypadHeight

            if (isVisible) {
                // 键盘显示时，动画将底部View上推
                val params = activity.commentInput.getLayoutParams()
                if (params is FrameLayout.LayoutParams) {
                    val animator: ValueAnimator = ValueAnimator.ofInt(params.bottomMargin, keypadHeight)
                    animator.setDuration(200)
                    animator.setInterpolator(DecelerateInterpolator())
                    animator.addUpdateListener(CommentInputMarginListener(params, activity))
                    animator.addListener(KeyboardAnimEndListener(keypadHeight))
                    animator.start()
                    LogHelper.log(
                        null,
                        "Keyboard shown, animating commentInput bottomMargin to: $keypadHeight"
                    )
                }
            } else {
                // 键盘隐藏时，动画将底部View下移
                val params = activity.commentInput.getLayoutParams()
                if (params is FrameLayout.LayoutParams) {
                    val originalMargin = params.bottomMargin

                    // A margin of 0 or less is set straight to 0 instead of being animated.
                    if (originalMargin > 0) {
                        val animator: ValueAnimator = ValueAnimator.ofInt(originalMargin, 0)
                        animator.setDuration(200)
                        animator.setInterpolator(AccelerateInterpolator())
                        animator.addUpdateListener(InputMarginUpdateListener(params, activity))
                        animator.addListener(KeyboardHideEndListener())
                        animator.start()
                        LogHelper.log(null, "Keyboard hidden, animating commentInput bottomMargin to: " + 0)
                    } else {
                        params.bottomMargin = 0
                        activity.commentInput.setLayoutParams(params)
                    }
                }
                // 键盘隐藏后，隐藏评论输入UI
                if (activity.commentInput.getVisibility() == View.VISIBLE) {
                    activity.hideCommentInput()
                }
            }
        }
    }
}
