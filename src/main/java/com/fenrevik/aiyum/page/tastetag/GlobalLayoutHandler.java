/*
 * Forwards every global layout pass of the observed view tree to
 * TagInputPopup.handleKeyboardChange, with the popup given at construction.
 */
package com.fenrevik.aiyum.page.tastetag;

import android.view.ViewTreeObserver;

public final class GlobalLayoutHandler implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TagInputPopup owner;

    public GlobalLayoutHandler(TagInputPopup tagInputPopup) {
        this.owner = tagInputPopup;
    }

    @Override
    public final void onGlobalLayout() {
        TagInputPopup.handleKeyboardChange(this.owner);
    }
}
