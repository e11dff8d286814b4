package com.fenrevik.aiyum.page.album.component;

import android.view.View;

import com.fenrevik.aiyum.data.MessageItemDTO;
import com.fenrevik.aiyum.page.message.MessageListAdapter;
import com.fenrevik.aiyum.page.message.MessageViewHolder;

/**
 * Shared click listener; {@code type} selects which action runs on {@code target}. The only type
 * in use is 5, the source preview of a message row.
 */
public final class ClickHandler implements View.OnClickListener {
    private final Object target;
    private final int type;

    public ClickHandler(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 5: {
                MessageViewHolder holder = (MessageViewHolder) target;
                MessageListAdapter.ItemActionListener listener = holder.listener;
                MessageItemDTO item = holder.messageItem;
                // A holder that has not been bound yet, or has no listener, ignores the tap.
                if (listener != null && item != null) {
                    listener.onSourceClick(item);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown click type " + type);
        }
    }
}
