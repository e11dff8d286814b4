/*
 * Waits 200 ms after the comment field loses focus, then passes the false focus state to the
 * fragment's showCommentInput.
 */
package com.fenrevik.aiyum.page.note

import android.view.View

/**
 * 评论输入框的焦点变化监听：失去焦点后延迟 200ms 处理。
 */
class CommentFocusListener(private val fragment: NoteDetailFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            fragment.commentInputField.postDelayed({ fragment.showCommentInput(hasFocus) }, 200)
        }
    }
}
