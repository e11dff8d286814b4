/*
 * One click listener that serves two unrelated clicks, chosen by kind: closing a publish-state
 * share panel and reporting the chosen share channel, or passing a photo picker item to a supplied
 * function.
 */
package com.fenrevik.aiyum.feature.dialog;

import android.view.View;

import kotlin.jvm.functions.Function1;
import com.fenrevik.aiyum.page.photopicker.PhotoPickerAdapter;
import com.fenrevik.aiyum.page.photopicker.PhotoPickerItem;

/**
 * kind picks how target and argument are cast: 0 expects a PublishStateView and a ShareChannel; any
 * other value expects a Function1 and a PhotoPickerItem.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ClickDispatcher(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                PublishStateView dialog = (PublishStateView) this.target;
                PublishStateView.ShareChannel channel = (PublishStateView.ShareChannel) this.argument;
                // The panel is closed first, so it closes even when no share listener is set; the
                // listener then gets the channel fixed at construction.
                dialog.closePanel();
                Function1 listener = dialog.onShareClick;
                if (listener != null) {
                    listener.invoke(channel);
                }
                return;
            default:
                Function1 function1 =
                        (Function1) this.target;
                PhotoPickerItem item = (PhotoPickerItem) this.argument;
                PhotoPickerAdapter.PhotoViewHolder.Companion holder =
                        PhotoPickerAdapter.PhotoViewHolder.Companion;
                // The item fixed at construction is passed on every click, and the function's
                // return value is ignored.
                function1.invoke(item);
                return;
        }
    }
}
