/*
 * Waits for the shake animation on the agreement text to end, then shows the dialog's hint popup
 * at the anchor view. The horizontal offset is computed once and cached on the dialog.
 */
package com.meituan.passport.onekeylogin.dialog;

import android.view.View;
import android.view.animation.Animation;

import com.meituan.passport.utils.Utils;

public final class PopupAnimationListener implements Animation.AnimationListener {

  public final OperatorLoginDialogFragment dialog;
  public final View anchorView;

  @Override
  public final void onAnimationStart(Animation animation) {
  }

  @Override
  public final void onAnimationEnd(Animation animation) {
    int xOffset = dialog.cachedPopupX;
    // The first end computes the offset. Example: a 1080 px screen and a 960 px parent give a
    // margin of 60; a 48 px checkbox adds 24; subtracting 21 dp (63 px at density 3) yields 21.
    // Later shakes reuse the cached value even if the layout changes.
    if (xOffset < 0) {
      int dialogLeftMargin = (dialog.getResources().getDisplayMetrics().widthPixels - dialog.checkboxAgreementParent.getWidth()) / 2;
      xOffset = dialogLeftMargin + dialog.agreementCheckBox.getWidth() / 2 - Utils.dp2px(dialog.activity, 21);
      dialog.cachedPopupX = xOffset;
    }
    dialog.showPopupWindow(anchorView, xOffset);
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {
  }

  public PopupAnimationListener(OperatorLoginDialogFragment dialog, View anchorView) {
    this.dialog = dialog;
    this.anchorView = anchorView;
  }
}
