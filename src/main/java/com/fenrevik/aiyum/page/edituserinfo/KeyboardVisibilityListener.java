/*
 * Detects the soft keyboard on each global layout by comparing the root view's height with the
 * bottom of its visible window frame, and acts only when the result differs from isShowing. When
 * the keyboard appears, it sets isAnimating and raises panelContainer with a 300 ms translationY
 * animation. When the keyboard hides, it calls slideInPanel if isAnimating is set.
 */
package com.fenrevik.aiyum.page.edituserinfo;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.fenrevik.aiyum.foundation.size.SizeUtils;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final EditInfoView editInfoView;

    public KeyboardVisibilityListener(EditInfoView editInfoView) {
        this.editInfoView = editInfoView;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        if (this.editInfoView.activityRootView == null) {
            return;
        }
        Rect rect = new Rect();
        this.editInfoView.activityRootView.getWindowVisibleDisplayFrame(rect);
        int keyboardHeight = this.editInfoView.activityRootView.getHeight() - rect.bottom;
        // A gap above 150 px counts as a keyboard. For example, a 2000 px root with the frame
        // ending at 1200 gives 800, which counts as visible.
        boolean keyboardVisible = keyboardHeight > 150;
        EditInfoView editInfoView = this.editInfoView;
        if (keyboardVisible != editInfoView.isShowing) {
            editInfoView.isShowing = keyboardVisible;
            if (!keyboardVisible) {
                if (editInfoView.isAnimating) {
                    EditInfoView.slideInPanel(this.editInfoView);
                    return;
                }
                return;
            }
            if (editInfoView.panelContainer == null) {
                return;
            }
            editInfoView.isAnimating = true;
            // Outside KNOW_YOU_FEEDBACK the panel is lifted by a fixed 220 dp instead of the
            // measured keyboard height.
            if (editInfoView.mode != EditInfoType.KNOW_YOU_FEEDBACK) {
                keyboardHeight = SizeUtils.dpToPx(220);
            }
            View view = editInfoView.panelContainer;
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), -keyboardHeight).setDuration(300L);
            animator.start();
        }
    }
}
