/*
 * Keeps the face-verify start screen in step with the agreement checkbox. The warning tip, the
 * start button's enabled state and optional custom style, and the accessibility descriptions of
 * the button and the bubble tip all follow isChecked.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;
import android.widget.CompoundButton;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.widget.view.BaseButton;

public final class FaceVerifyCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final FaceSubFragment fragment;

    public FaceVerifyCheckedListener(FaceSubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        FaceSubFragment thiz = this.fragment;
        // INVISIBLE rather than GONE keeps the tip's space in the layout, so neighbouring views do
        // not shift when the box is toggled.
        thiz.uncheckedTipView.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
        thiz.startVerifyButton.setEnabled(isChecked);
        if (thiz.useCustomButtonStyle) {
            thiz.updateButtonStyle(thiz.startVerifyButton, isChecked);
        }
        if (isChecked) {
            BaseButton startVerifyButton = thiz.startVerifyButton;
            // The description embeds the button's current label text, so it reflects whatever text
            // the button shows at the moment of checking.
            startVerifyButton.setContentDescription(thiz.getString(R.string.yoda_face_verify_start_content_des, startVerifyButton.getText()));
            thiz.bubbleTipView.setContentDescription(thiz.getString(R.string.yoda_face_verify_bubble_tip_checked_content_des));
        } else {
            thiz.startVerifyButton.setContentDescription(thiz.getString(R.string.yoda_face_start_verify_btn_not_provision_content_des));
            thiz.bubbleTipView.setContentDescription(thiz.getString(R.string.yoda_face_verify_bubble_tip_not_check_content_des));
        }
    }
}
