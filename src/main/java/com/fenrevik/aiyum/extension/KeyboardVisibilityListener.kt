package com.fenrevik.aiyum.extension

import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Watches the decor view's visible frame and tells the helper when the soft keyboard opens or
 * closes, with the keyboard height. A height difference above 100px counts as open.
 */
class KeyboardVisibilityListener(private val helper: KeyboardHelper) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val rootView = helper.decorView
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val keypadHeight = rootView.height - r.bottom
        val isVisible = keypadHeight > 100
        if (isVisible == helper.keyboardVisible) return
        helper.keyboardVisible = isVisible
        if (isVisible) {
            helper.onKeyboardShown?.invoke(keypadHeight)
        } else {
            helper.onKeyboardHidden?.invoke(keypadHeight)
        }
    }
}
