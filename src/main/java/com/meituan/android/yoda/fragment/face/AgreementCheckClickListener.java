/*
 * Toggles a FaceSubFragment's agreement checkbox when the tappable area is clicked, records a
 * tracking event only when the box was unchecked, and logs the resulting state afterward.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;
import android.widget.CompoundButton;

import com.meituan.android.yoda.monitor.log.YodaLog;

public final class AgreementCheckClickListener implements View.OnClickListener {
    public final FaceSubFragment fragment;

    public AgreementCheckClickListener(FaceSubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FaceSubFragment fragment = this.fragment;
        // The state is read before the toggle, so only a tap that selects the agreement is
        // tracked, never one that clears it.
        if (!fragment.agreementCheckBox.isChecked()) {
            fragment.getTracker().track("yoda_face_click_select_agreement");
        }

        CompoundButton checkBox = fragment.agreementCheckBox;
        checkBox.setChecked(!checkBox.isChecked());
        YodaLog.warn("FaceSubFrag1", "CheckBox onClick, requestCode = " + this.fragment.requestCode + ", isChecked = " + this.fragment.agreementCheckBox.isChecked());
    }
}
