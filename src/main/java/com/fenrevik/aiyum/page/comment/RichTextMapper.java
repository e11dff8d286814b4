/*
 * Maps each rich text item to a clickable span whose action is a bridge task built from the
 * comment item and its view; the incoming rich text item itself is not read.
 */
package com.fenrevik.aiyum.page.comment;

import com.sankuai.eh.component.web.bridge.local.BridgeTaskRunnable;
import com.fenrevik.aiyum.foundation.richtext.RichTextItem;
import com.fenrevik.aiyum.foundation.richtext.RunnableClickSpan;
import com.fenrevik.aiyum.page.comment.model.CommentItem;

import java.util.function.Function;

public final class RichTextMapper implements Function<RichTextItem, Object> {
    public final CommentItem item;
    public final CommentItemView itemView;

    public RichTextMapper(CommentItem item, CommentItemView itemView) {
        this.item = item;
        this.itemView = itemView;
    }

    @Override // java.util.function.Function
    public final Object apply(RichTextItem obj) {
        // Each call creates a new span and runnable, so no two items share a span.
        return new RunnableClickSpan(new BridgeTaskRunnable(this.item, this.itemView, 4));
    }
}
