/*
 * Forwards any long press to a stored target view and reports it as handled. The view passed to
 * onLongClick is ignored.
 */
package com.fenrevik.aiyum.page.album;

import android.view.View;

public final class LongClickForwarder implements View.OnLongClickListener {
    public final View view;

    public LongClickForwarder(View view) {
        this.view = view;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.view.performLongClick();
        return true;
    }
}
