/*
 * Forwards long presses to the holder's onPressListener with its model; without a listener the
 * press stays unhandled.
 */
package com.fenrevik.aiyum.page.comment

import android.view.View

class CommentItemLongClickListener(val holder: CommentItemView): View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        return holder.onPressListener?.invoke(holder.model) ?: false
    }
}
