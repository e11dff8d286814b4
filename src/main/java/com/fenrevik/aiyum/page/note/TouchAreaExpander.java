/*
 * Layout-change listener that enlarges the tappable area of a comment row's reply button. After
 * each layout it works out the button's bounds in the item view's coordinates, grows them by 16 dp
 * on every side, and installs them as the item view's touch delegate. It reruns on every layout
 * because the button's position can change.
 */
package com.fenrevik.aiyum.page.note;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewParent;

import com.fenrevik.aiyum.foundation.size.SizeUtils;

public final class TouchAreaExpander implements View.OnLayoutChangeListener {
    public final NoteCommentAdapter.CommentViewHolder holder;

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Rect rect = new Rect();
        // getHitRect gives bounds relative to the button's direct parent, so they still have to be
        // moved into the item view's coordinates.
        this.holder.getReplyButton().getHitRect(rect);
        ViewParent parent = this.holder.getReplyButton().getParent();
        View parentView;
        if (parent instanceof View) {
            parentView = (View) parent;
        } else {
            parentView = null;
        }

        // Translate the hit rect into the item view's coordinates
        while (parentView != null && parentView != this.holder.itemView) {
            // Each ancestor's offset within its own parent is added. A button at (10,10,50,50)
            // inside a parent placed at left 20 and top 100 becomes (30,110,70,150). If the item
            // view is not an ancestor, the loop climbs until the parent is no longer a View and
            // stops.
            rect.offset(parentView.getLeft(), parentView.getTop());
            ViewParent nextParent = parentView.getParent();
            if (nextParent instanceof View) {
                parentView = (View) nextParent;
            } else {
                parentView = null;
            }
        }

        // Each side is pushed out by the padding, so with a 16-pixel padding (30,110,70,150)
        // becomes (14,94,86,166).
        int padding = SizeUtils.dp(16);
        rect.left -= padding;
        rect.top -= padding;
        rect.right += padding;
        rect.bottom += padding;
        // A view holds only one touch delegate, so each layout replaces the previous one. Touches
        // inside the rect are forwarded to the reply button.
        this.holder.itemView.setTouchDelegate(new TouchDelegate(rect, this.holder.getReplyButton()));
    }

    public TouchAreaExpander(NoteCommentAdapter.CommentViewHolder holder) {
        this.holder = holder;
    }
}
