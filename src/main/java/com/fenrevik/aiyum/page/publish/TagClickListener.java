/*
 * Forwards each click as the (position, tag) pair fixed in the constructor to the Function2
 * listener, with position boxed as an Integer. The View argument is unused, and a null listener
 * means a click does nothing.
 */
package com.fenrevik.aiyum.page.publish;

import android.view.View;

/**
 * 标签点击监听
 */
public final class TagClickListener implements View.OnClickListener {
    public final kotlin.jvm.functions.Function2 listener;
    public final int position;
    public final String tag;

    public TagClickListener(kotlin.jvm.functions.Function2 listener, int position, String tag) {
        this.listener = listener;
        this.position = position;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.invoke(position, tag);
    }
}
