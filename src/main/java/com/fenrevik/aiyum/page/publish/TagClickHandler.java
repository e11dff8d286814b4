/*
 * Sends the position and tag string stored at construction to a two-argument callback, boxing the
 * int position as an Integer. The clicked view is ignored, and a null callback turns clicks into
 * no-ops.
 */
package com.fenrevik.aiyum.page.publish;

import android.view.View;

/**
 * 标签点击事件处理器
 */
public final class TagClickHandler implements View.OnClickListener {
    public final kotlin.jvm.functions.Function2 listener;
    public final int position;
    public final String tag;

    public TagClickHandler(kotlin.jvm.functions.Function2 listener, int position, String tag) {
        this.listener = listener;
        this.position = position;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.invoke(position, tag);
    }
}
