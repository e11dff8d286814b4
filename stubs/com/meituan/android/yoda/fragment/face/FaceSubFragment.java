/**
 * Stand-in for the maker's risk-verification SDK: the face check's first page, where the user
 * accepts the agreement before the check starts. The check itself is refused (see
 * FaceVerifyFragment).
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.meituan.android.yoda.widget.view.BaseButton;

public class FaceSubFragment extends Fragment {
    public String requestCode;
    public CompoundButton agreementCheckBox;
    public View uncheckedTipView;
    public View bubbleTipView;
    public BaseButton startVerifyButton;
    /** True when the business config styles the buttons itself. */
    public boolean useCustomButtonStyle;
    public final FaceVerifyFragment.Tracker tracker = new FaceVerifyFragment.Tracker();

    public FaceVerifyFragment.Tracker getTracker() {
        return tracker;
    }

    /** Dims the start button while the agreement is not accepted. */
    public void updateButtonStyle(View button, boolean enabled) {
        button.setAlpha(enabled ? 1f : 0.4f);
    }
}
