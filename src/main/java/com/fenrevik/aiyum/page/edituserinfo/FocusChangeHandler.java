/*
 * Ties the keyboard layout listener to the input's focus. Gaining focus calls
 * EditInfoView.registerLayoutListener. Losing focus detaches and clears globalLayoutListener,
 * marks the keyboard as not showing and, if isAnimating is set, calls slideInPanel.
 */
package com.fenrevik.aiyum.page.edituserinfo;

import android.view.View;

public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final EditInfoView editInfoView;

    public FocusChangeHandler(EditInfoView editInfoView) {
        this.editInfoView = editInfoView;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            EditInfoView.registerLayoutListener(this.editInfoView);
            return;
        }
        EditInfoView editInfoView = this.editInfoView;
        // Clearing the field after removal keeps a second focus loss from trying to remove the
        // same listener again.
        if (editInfoView.activityRootView != null && editInfoView.globalLayoutListener != null) {
            editInfoView.activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(editInfoView.globalLayoutListener);
            editInfoView.globalLayoutListener = null;
        }
        editInfoView.isShowing = false;
        if (this.editInfoView.isAnimating) {
            EditInfoView.slideInPanel(this.editInfoView);
        }
    }
}
